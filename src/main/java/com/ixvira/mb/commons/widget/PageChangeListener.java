/*
 * Declares a package-private listener type with no methods.
 */
package com.ixvira.mb.commons.widget;

interface PageChangeListener {

}
