/*
 * Empty Serializable type; its fixed serialVersionUID keeps serialized forms compatible.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

/**
 * The brand part of a Car; it has no fields yet.
 */
public class CarBrand implements Serializable {

    private static final long serialVersionUID = 1L;

}
