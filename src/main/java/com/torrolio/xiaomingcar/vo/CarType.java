/*
 * Empty Serializable type with a fixed serialVersionUID for stable serialization.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

/**
 * The model part of a Car; it has no fields yet.
 */
public class CarType implements Serializable {

    private static final long serialVersionUID = 1L;

}
