/*
 * Plain data holder for one channel whose public fields are filled by other code; it is parceled
 * by ParcelableObject's reflective writer, which passes over its two boolean fields, visible and
 * hidden.
 */
package com.tencent.qqlive.core.model;

public class Channel extends ParcelableObject
{
    public int count;
    public String channelId;
    public boolean visible;
    public int type;
    public String name;
    public int flag;
    public String title;
    public int order;
    public String subtitle;
    public int index;
    public String description;
    public String imageUrl;
    public String link;
    public String iconUrl;
    public String extra;
    public int indexId;
    public String engName;
    public int videoType;
    public int typeCode;
    public int versionIndex;
    public int versionList;
    public String ztid;
    public String smallPic;
    public String bigPic;
    public String sortList;
    public String listParam;
    public boolean hidden;

    static
    {
        // fieldRegistry is a single static field of ParcelableObject, so this replaces whatever
        // creator another subclass's initializer stored there.
        fieldRegistry = new ReflectParcelCreator(Channel.class);
    }
}
