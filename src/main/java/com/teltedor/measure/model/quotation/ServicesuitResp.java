/*
 * Service-suit reply held as two strings; ServiceSuit maps one room type to an array of service
 * strings.
 */
package com.teltedor.measure.model.quotation;

import java.io.Serializable;

public class ServicesuitResp implements Serializable {

    public String servicesuit;

    public String servicesuit_data;

    public static class ServiceSuit{
        public String room_type;
        public String[] services;
    }
}
