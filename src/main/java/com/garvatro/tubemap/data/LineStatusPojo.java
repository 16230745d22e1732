/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.garvatro.tubemap.data;

public class LineStatusPojo {
}
