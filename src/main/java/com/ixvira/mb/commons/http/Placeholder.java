/*
 * Declares an empty package-private class with no members.
 */
package com.ixvira.mb.commons.http;

class Placeholder {
}
