/*
 * Marker interface with no methods, implemented by most of these Gson-decoded classes to mark them
 * as data models.
 */
package com.torrador.newsapp.model;

public interface DataModel {
}
