/*
 * Declares an empty package-private class that has no members at all.
 */
package com.tencent.qqlivetv.model.detail;

class TextEpisodePlaceholder {
}
