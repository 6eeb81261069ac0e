/*
 * Holds no fields or behaviour; it only declares a public no-argument constructor.
 */
package com.apps.mohammadnps.wpapp.postdir;

public class Sizes {

    public Sizes(){}

}
