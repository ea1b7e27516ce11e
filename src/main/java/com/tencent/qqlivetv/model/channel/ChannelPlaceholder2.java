/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.tencent.qqlivetv.model.channel;

class ChannelPlaceholder2 {

}
