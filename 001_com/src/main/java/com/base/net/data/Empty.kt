/*
 * Declares a class with no properties, methods or state of its own.
 */
package com.base.net.data

class Empty
