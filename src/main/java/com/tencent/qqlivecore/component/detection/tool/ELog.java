/*
 * Keeps an in-memory history of visited URLs for each process. The history is split into six
 * newest-first lists, one for each pair of URL type (text, image, video) and level (normal,
 * error), and is reached through one shared instance. logURL stamps each entry with the local
 * time, process ID and thread ID. It then puts the entry at the head of its list, after dropping
 * an equal entry and trimming the list to its cap in MAX_SIZE. Readers can get a read-only view of
 * one list, a test sample that takes error entries before normal ones, or a text dump of all six
 * lists.
 */
package com.tencent.qqlivecore.component.detection.tool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** 日志模块，主要是为了保存URL访问的日志 */

public class ELog {
    /** 单例中的唯一对象 */
    private static ELog theInstancELog = null;

    /**
     * 每一级日志记录的最大个数
     */
    private static final int[] MAX_SIZE = new int[] { 20, 200, 20, 15, 150,
            15, };

    /** 用于提示的字符串，与INDEX数组对应 */
    public static final String[] INDEX_DESCRIPTION = { "正常文本URL",
            "正常图片URL", "正常视频URL", "错误文本URL", "错误图片URL", "错误视频URL", };
    /** 作为url日志的缓存 */
    private ArrayList<URLLog>[] urlArrayLists = new ArrayList[URL_TYPE.SIZE
            * URL_LEVEL.SIZE];

    /** 获取单例的实例 */
    public static synchronized ELog getInstance() {
        // The instance is created lazily under the class lock, so concurrent first calls still
        // share one instance.
        if (theInstancELog == null) {
            theInstancELog = new ELog();
        }
        return theInstancELog;
    }

    private ELog() {
        // Each of the six slots gets an empty list here, so later code can index them without null
        // checks.
        for (int i = 0; i < urlArrayLists.length; i++) {
            urlArrayLists[i] = new ArrayList<URLLog>();
        }
    }

    /**
     * @param type
     *            URL的类型。见URL_TYPE定义
     * @param level
     *            URL日志的等级。见URL_LEVEL定义
     * @param url
     *            用户访问URL
     */
    public void logURL(int type, int level, String url) {
        // An empty description is stored, so two entries logged this way count as equal whenever
        // their URLs match.
        logURL(type, level, url, "");
    }

    /**
     * @param type 用于缓存的URL类型
     * @param level 用于缓存的URL等级
     * @param url url地址
     * @param desString 对url的描述
     */
    public synchronized void logURL(int type, int level, String url,
            String desString) {
        // Example: an image URL at error level gives index 1 * 3 + 1 = 4, whose cap in MAX_SIZE is
        // 150 and whose label is the error image entry of INDEX_DESCRIPTION.
        int index = getUrlIndex(type, level);
        String infoString = getInfo();
        // Runs before putURLLog. On a full list it removes the oldest entry and makes a new one, which
        // leaves the list one short, so the size check in putURLLog removes nothing more.
        URLLog urlLog = getNewURLLog(index);
        urlLog.desString = desString;
        urlLog.urlString = url;
        urlLog.infoString = infoString;
        putURLLog(index, urlLog);
    }

    /**
     * @param index URL缓存的index
     * @param urlLog 缓存的日志url
     */
    private void putURLLog(int index, URLLog urlLog) {
        if (urlArrayLists[index].size() >= MAX_SIZE[index]) {
            // 数组满的情况，删除最后面的元素
            urlArrayLists[index].remove(urlArrayLists[index].size() - 1);
        }
        // Equality looks only at the description and the URL. Logging the same URL again therefore
        // moves it to the front with a fresh info string instead of keeping two copies.
        removeDuplicate(urlArrayLists[index], urlLog);
        // Inserting at index 0 keeps each list newest-first. That is why trimming removes the last
        // element and why getURLLogListForTest takes normal entries from the start.
        urlArrayLists[index].add(0, urlLog);
    }

    /** 删除重复项的逻辑，如果发现了有已经缓存的url，则删除 */
    private void removeDuplicate(ArrayList<URLLog> array, URLLog urlLogOrigin) {
        for (int i = 0; i < array.size(); i++) {
            if (urlLogOrigin.equals(array.get(i))) {
                array.remove(i);
            }
        }
    }

    /**
     * @param index
     *            URL缓存的index
     * @return 返回一个新建的URLLog对象，数组满时先删除最旧的一个
     **/
    private URLLog getNewURLLog(int index) {
        if (urlArrayLists[index].size() >= MAX_SIZE[index]) {
            // 数组满的情况，删除最后面的元素
            urlArrayLists[index].remove(urlArrayLists[index].size() - 1);
            return new URLLog();
        } else {
            return new URLLog();
        }
    }

    /** 获取系统的信息 */
    private String getInfo() {
        // Builds a string of the form yyyy-MM-dd HH:mm:ss [pid:tid] from the device clock and the
        // calling process and thread. A new formatter is made for each call, so no
        // SimpleDateFormat is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String time = formatter.format(curDate);
        int pid = android.os.Process.myPid();
        int tid = android.os.Process.myTid();
        return time + " [" + (pid) + ":" + tid + "]";

    }

    /**
     * @param urlType
     * @return 获取URL缓存的index
     */
    private int getUrlIndex(int urlType, int urlLevel) {
        // The level selects a block of three slots and the type selects the slot within it. For
        // example, normal text is 0 * 3 + 0 = 0 and error video is 1 * 3 + 2 = 5.
        return urlLevel * URL_TYPE.SIZE + urlType;
    }

    /**
     * @param urlType 日志的url类型
     * @param urlLevel 日志的紧急程度
     * @return 获取日志。（调用 Collections.unmodifiableList返回不可修改的链表）
     */
    public List<URLLog> getURLLogList(int urlType, int urlLevel) {
        // This method does not lock and does not copy. The view is read-only, but it shows later
        // logURL changes to the same list.
        return Collections
                .unmodifiableList(urlArrayLists[getUrlIndex(urlType, urlLevel)]);
    }

    /**
     * @param urlType 日志的url类型
     * @param testSize 获取的用于检测的日志数目
     * @return 获取测试检测URL日志，先取错误日志，不足时再补充正常日志
     */
    public synchronized List<URLLog> getURLLogListForTest(int urlType, int testSize) {

        // Starts from a copy of the whole error list, which is not cut to testSize, so more than
        // testSize entries come back when that many errors exist.
        List<URLLog> urlList = new ArrayList<URLLog>(urlArrayLists[getUrlIndex(
                urlType, URL_LEVEL.URL_ERROR)]);
        if(urlList.size() < testSize){
            List<URLLog>  urlListTmp =
                    urlArrayLists[getUrlIndex(urlType, URL_LEVEL.URL_NORMAL)];
             // Example: testSize 10 with 4 error and 20 normal entries gives numToAdd = min(6, 20)
             // = 6, so the six newest normal entries are considered. Any of them already present
             // by equals is skipped and not replaced, which can leave the result short of
             // testSize.
             int numToAdd =
                     Math.min(testSize-urlList.size(), urlListTmp.size())  ;
             for (int i = 0; i < numToAdd; i++) {
                 if(! (urlList.contains(urlListTmp.get(i)))){
                     urlList.add(urlListTmp.get(i));
                 }
            }
            
        } 
        return urlList;
    }

    @Override
    public synchronized String toString() {
        // Prints the lists in index order under their INDEX_DESCRIPTION labels. Each entry's url
        // and sysInfo lines share the counter j, which advances only after the second line.
        StringBuilder sb = new StringBuilder();
        sb.append("最近访问的URL日志输出\n先输出错误url，后输出正常url。先输出文本，再图片，最后输出视频\n");

        for (int i = 0; i < urlArrayLists.length; i++) {
            sb.append(String.format("%d.%s:\n", i, INDEX_DESCRIPTION[i]));
            int j = 1;
            for (URLLog urlLog : urlArrayLists[i]) {
                sb.append(String.format("\t%d.", j) + "url=[" + urlLog.urlString
                        + "]\n");
                sb.append(String.format("\t%d.", j++) + "sysInfo=["
                        + urlLog.infoString + "]\n");
                sb.append("\n");
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /** URL类型的常量 */
    public static class URL_TYPE {
        public static final int URL_TEXT = 0;
        public static final int URL_IMAGE = 1;
        public static final int URL_VIDEO = 2;
        public static final int SIZE = 3;
    }

    /** URL日志的等级 */
    public static class URL_LEVEL {
        public static final int URL_NORMAL = 0;
        public static final int URL_ERROR = 1;
        public static final int SIZE = 2;
    }

    /** url日志，日志的单位 */
    public static class URLLog {
        /**
         * Only ELog.logURL writes these fields; as the enclosing class it can reach them although
         * they are private. Everyone else reads them through the getters.
         */
        private String desString; // 描述字段
        private String urlString; // url地址
        private String infoString; // 系统信息,pid,线程编号等等

        @Override
        public String toString() {
            return "info: " + infoString + "\ndescription: " + desString
                    + "\nurl: " + urlString + "\n";
        }

        public String getDesString() {
            return desString;
        }

        public String getUrlString() {
            return urlString;
        }

        public String getInfoString() {
            return infoString;
        }

        @Override
        public boolean equals(Object o) {
            // Two entries are equal when their descriptions and URLs both match, with null
            // matching only null. infoString is ignored, so the same URL logged at different times
            // counts as a duplicate.
            URLLog urlLog = (URLLog) o;
            return EQUALSStringNull(desString, urlLog.desString)
                    && EQUALSStringNull(urlString, urlLog.urlString);
        }

        /**
         * @param string1
         *            字符串1
         * @param string2
         *            字符串2
         * @return true：如果他们都为空，或者都相等。false：其他情况
         * */
        private boolean EQUALSStringNull(String string1, String string2) {
            if (null == string1 && null == string2) {
                return true;
            } else if (null != string1 && null != string2) {
                return string1.equals(string2);
            } else {
                return false;
            }
        }
    }
}
