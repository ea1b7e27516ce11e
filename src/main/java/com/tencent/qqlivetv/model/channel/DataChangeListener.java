/*
 * Empty marker interface; PageGroupStore keeps the listener it is given but never calls it.
 */
package com.tencent.qqlivetv.model.channel;

public interface DataChangeListener
{
}
