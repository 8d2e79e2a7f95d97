/*
 * Serializable holder for a car's brand, series and type objects plus its licence plate, VIN and
 * engine number strings; it exposes no accessors.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

public class Car implements Serializable{
	
   private static final long serialVersionUID = 1L;

	private CarBrand      carBrand;
	private CarSerise carSerise;
	private CarType       carType;

	private String         carlincence;     						  // 车牌号
	private String         carvin;                              // 车辆识别码
	private String         engineno;                          //发动机号           
	

}
