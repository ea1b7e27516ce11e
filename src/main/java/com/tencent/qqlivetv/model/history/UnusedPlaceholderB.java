/*
 * Declares a second empty package-private class with no members.
 */
package com.tencent.qqlivetv.model.history;

class UnusedPlaceholderB {
}
