package com.tencent.qqlivehd.component.detection.tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LogAnalyser {

  // 最大URL列表
  private static final int MAX_URL_LIST_SIZE = 15;

  private String m_logString = "";

  /**
   * 构造函数
   * 
   * @param Tag
   */
  public LogAnalyser(String Tag) {

    getLog(Tag);

  }

  /**
   * 通过TAG获取LOG日志
   * 
   * @param Tag 日志TAG，或者不传(null)
   */
  public void getLog(String Tag) {

    StringBuilder log = new StringBuilder();
    // set command line
    String cmdString = "logcat -d";
    if (Tag != null)
      cmdString += (" -s " + Tag);
    Process process = null;
    BufferedReader bufferedReader = null;
    try {
      process = Runtime.getRuntime().exec(cmdString);
      bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line = "";
      while ((line = bufferedReader.readLine()) != null) {
        log.append(line + "\n");
      }
    } catch (IOException e) {
    } finally {
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (IOException e) {
        }
      }
      if (process != null) {
        process.destroy();
      }
    }
    // If exec fails, the text is empty and replaces any earlier content.
    m_logString = log.toString();
  }

  /**
   * 获取LOG日志内的所有URL
   * 
   * @return
   */
  public ArrayList<String> getUrlList() {
    ArrayList<String> urlList = new ArrayList<String>();
    String[] lines = m_logString.split("\n");
    for (String line : lines) {
      int index = line.indexOf("http://");
      if (index != -1) {
        String httpString = line.substring(index);
        if (!urlList.contains(httpString)) {
          urlList.add(httpString);
          // Keeps the newest 15: adding a 16th distinct URL makes the size 16, so the oldest at
          // index 0 is dropped, and a dropped URL can be added again if it reappears.
          if (urlList.size() > MAX_URL_LIST_SIZE) {
            urlList.remove(0);
          }
        }
      }

    }
    return urlList;
  }

}
