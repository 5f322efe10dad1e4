/*
 * Response wrapper whose cad_info field carries one CadModel.
 */
package com.teltedor.measure.model.cad;

import java.io.Serializable;

public class CadResp implements Serializable{

    public CadModel cad_info;

}
