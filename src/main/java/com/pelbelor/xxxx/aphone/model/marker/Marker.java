/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.pelbelor.xxxx.aphone.model.marker;

public class Marker {

}
