/*
 * Plain public-field record for one banner: identifier, picture, link, title and integer order.
 */
package com.teltedor.measure.model;

public class Banner {
    public String no;
    public String pic_url;
    public String link;
    public String title;
    public int order;
}
