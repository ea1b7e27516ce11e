/*
 * Runs a device and network diagnosis inside a dialog and shows the results as growing rich text.
 * The constructor runs a short memory report. The full-exam button starts a worker thread that
 * checks the local network and the Internet, then tests video, image and text URLs drawn from
 * ELog, and ends with a summary. Every widget update goes through mActivity.runOnUiThread, and the
 * progress bar and both result strings are fields shared by the worker and the UI thread. The
 * report button passes the plain-text results to ExamManager and opens DrawingPadDialog, which
 * uses the screenshot taken when this dialog was shown.
 */
package com.tencent.qqlivehd.component.detection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.qqlivecore.component.detection.tool.ELog;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.component.detection.tool.ExamManager;
import com.tencent.qqlivehd.component.detection.tool.ImageTool;
import com.tencent.qqlivehd.component.detection.tool.MemoryExam;
import com.tencent.qqlivehd.component.detection.tool.NetworkExam;
import com.tencent.qqlivehd.component.detection.tool.Traceroute;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 一站式检测的主UI
 *
 */
public class DetectionMainDialog extends Dialog implements View.OnClickListener,DialogInterface.OnShowListener{
    /**
     * Host activity, set once in init; every UI update posts to its runOnUiThread, and it supplies
     * the screenshot and starts the browser.
     */
    private Activity mActivity = null;
    private Button mButtonShotAndReport = null;
    private Button mExamButton = null;
    private Button mButtonClose = null;
    private Button mButtonWeb = null;
    private LinearLayout mExamingLinearLayout = null;
    private String TAG ="DetectionMainDialog";
    private TextView mCurExamTextView;  //待检测项目
    private TextView mExamDetailsTextView;
    private ScrollView mExamDetailsScrollView;
    private ProgressBar mProgressBar = null;
    private String mLatestVideoUrl = null; //指新采集到的视频URL，用于Traceroute检测
    private NetworkExam mNetworkExam = null;
    private boolean mToTakeShot = true; //是否在对话框显示时截图
    //UI进度条当前进度
    private int mProgress = 0;
    /**
     * Markers placed around words in result text; getHTMLMarkedString turns each marked span into
     * bold text, red for error and orange for warn.
     */
    public static final String ERROR_START="<error>";
    public static final String ERROR_END="</error>";
    public static final String WARN_START="<warn>";
    public static final String WARN_END="</warn>";
    public static final String COLOR_RED = "red";
    public static final String COLOR_ORANGE = "#FF8800";

    //检测结果
    private int mVideoSpeed = -1;
    /**
     * Each stays -1 until its check runs over a non-empty URL list, and outputNetResConclusion
     * prints only the ones that are not -1; rates are fractions from 0 to 1 and are multiplied by
     * 100 when printed.
     */
    private double mVideoSuccessRate = -1;
    private double mImageSuccessRate = -1;
    private double mTextSuccessRate = -1;

    /**
     * mDetailString collects the raw appended text for the report; mDetailHTMLString collects the
     * same text after marker conversion, with one "<br>" after each piece, and is what the detail
     * view renders.
     */
    private String mDetailString ="";
    private String mDetailHTMLString ="";
    /**
     * Created on the first traceroute and then reused.
     */
    private Traceroute mTraceroute = null;
    
    
    //检测网页URL
    private static final String WEB_EXAM_URL = "http://diagnostics.example/s/index.html?version=20001&platform=8";
    
    //进度条默认取值
    private static final int PROGRESS_LOCAL_NET = 0; //本地网络环境
    /**
     * Amount each stage adds to the bar; the URL stages split their amount evenly across their
     * URLs with integer division, so a stage can add less than its full value.
     */
    private static final int PROGRESS_INTERNET = 10;   //外网环境
    private static final int PROGRESS_TEXT_RES = 20;  //文本检测
    private static final int PROGRESS_VIDEO_RES = 30; //视频检测
    private static final int PROGRESS_IMAGE_RES = 40; //图片检测
    
    /**
     * Number of attempts per URL; an attempt that succeeds ends the retries for that URL.
     */
    private static final int EXAM_RETRIAL_MAX = 3;

    /**
     * Building the dialog already fills the detail view with the brief memory report.
     */
    public DetectionMainDialog(Activity act){
        super(act,R.style.detection_dialog_style);
        init(act);
    }

    /**
     * setUpUI must run first, because briefExam writes into views that it looks up.
     */
    private void init(Activity act){
        mActivity = act;
        setUpUI();
        initExamRes();
        setOnShowListener(this);
        briefExam();
    }
   
    private void initExamRes(){
        mNetworkExam = NetworkExam.getInstance(mActivity);
    }
    /**
     * Looks up the views, makes this dialog the click handler for all four buttons, and hides the
     * exam progress area until a full exam begins.
     */
    private void setUpUI()
    {
        setContentView(R.layout.detection_main_dialog_black);
        setCanceledOnTouchOutside(true);
        mExamButton = (Button) findViewById(R.id.button_full_exam);
        mButtonShotAndReport = (Button) findViewById(R.id.button_custom_dialog_report);
        mButtonClose = (Button)findViewById(R.id.button_custom_dialog_close);
        mButtonWeb = (Button)findViewById(R.id.button_webExam);
        mExamingLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_examing);
        
        mExamButton.setOnClickListener(this);
        mButtonShotAndReport.setOnClickListener(this);
        mButtonClose.setOnClickListener(this);
        mButtonWeb.setOnClickListener(this);
        
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar_fullExam);
        mCurExamTextView = (TextView) findViewById(R.id.textView_currentExam);
        mExamDetailsTextView = (TextView) findViewById(R.id.textView_examDetails);
        mExamDetailsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mExamDetailsScrollView = (ScrollView) findViewById(R.id.scrollView_examDetails);
        
        setExamingLinearLayoutVisibility(false);
    }
    /**
     * Read only in onShow, so it affects the screenshot only when it is set before the dialog is
     * shown.
     */
    public void setToTakeShot(boolean toShot){
        mToTakeShot = toShot;
    }
    /**
     * The change is posted to the UI thread together with a reset of the bar to 0, so both showing
     * and hiding the area start the bar from empty.
     */
    private void setExamingLinearLayoutVisibility(boolean isVisible){
        if (mExamingLinearLayout != null){
            final int visibilityFinal = (isVisible)?View.VISIBLE:View.GONE;
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    setProgressBarInUIThread(0);
                    mExamingLinearLayout.setVisibility(visibilityFinal);
                }});     
        }
    }
    /**
     * The drawing dialog gets this dialog as an argument, and then this dialog is cancelled.
     */
    private void goToDrawingPad(){        
        new DrawingPadDialog(mActivity,this).show();
        this.cancel(); 
    }
    /**
     * Saves the current activity screen as "shot" in internal storage, so the drawing dialog can
     * find it later.
     */
    private void printScreen(Activity activity){
        Bitmap shotBitmap = null;
        shotBitmap = ImageTool.shot(activity);
        //图片会在DrawingPadDialog里面的保存；
        ImageTool.saveBitmap("shot",shotBitmap,ImageTool.LOCATION_INTERNAL,getContext());
    }
    /**
     * Clears both result strings before a full exam, so the report and the detail view contain
     * only the new run, and converts the "<br>" breaks in the plain text to newlines before
     * handing it to ExamManager.
     */
    public void onClick(View v) {
        switch (v.getId())
        {
        case R.id.button_custom_dialog_close:
            cancel();
            break;
        case R.id.button_custom_dialog_report:
            //设置检测结果
            ExamManager.setExamResult(mDetailString.replace("<br>", "\n"));
            goToDrawingPad();
            break;
        case R.id.button_full_exam:
            mDetailHTMLString = "";
            mDetailString = "";
            fullExam();
            break;
        case R.id.button_webExam:
            openBroswerForWebExam();
            break;
        }
    }
    
    /**
     * Opens the fixed diagnostics page with an ACTION_VIEW intent, which leaves the choice of app
     * to the system.
     */
    private void openBroswerForWebExam(){
        Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(WEB_EXAM_URL));
        mActivity.startActivity(viewIntent);
    }

    /**
     * Takes the screenshot as the dialog appears, unless setToTakeShot(false) was called earlier.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        if (mToTakeShot)
            printScreen(mActivity);
    }
    /**
     * Passes false so that adding the info text does not scroll the view; the memory lines follow
     * it.
     */
    private void briefExam(){
        outputTextInUIThread(mExamDetailsTextView,getCaidanShowInfo(mActivity),false);
        memExam();
    }
    /**
     * Turns off the exam button until the worker thread turns it back on at the end, so two exams
     * cannot run at once. The memory check runs on the calling thread, and examNet returns right
     * away.
     */
    private void fullExam(){
        setExamButtonEnalbed(false);
        setExamingLinearLayoutVisibility(true);
        //加上彩蛋信息
        outputTextInUIThread(mExamDetailsTextView,getCaidanShowInfo(mActivity));
        memExam();
        examNet();
    }
    /**
     * Can be called from the worker thread because the change is posted to the UI thread.
     */
    private void setExamButtonEnalbed(final boolean enabled){
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mExamButton.setEnabled(enabled);
            }
        });   
    }
    /**
     * All blocking network work runs on a new thread. The only UI work is posted updates, made in
     * this order: local network, Internet, server resources and summary, then the final progress
     * and button reset.
     */
    public void examNet(){
        new Thread(new Runnable() {
    
            
            public void run() {
                setProgressBarInUIThread(PROGRESS_LOCAL_NET);
                //本地网络检测
                String tmpString;
                // The server resource checks below run only when this local result and the
                // Internet check both report connected.
                NetworkExam.NetworkExamResult result = mNetworkExam.getNetworkInf(mActivity);
                tmpString = "本地网络状态："; 
                tmpString += (result.isNetworkAvailable())?("连通\n"+"类型："+result.getNetTypeString()):(ERROR_START+"未连通"+ERROR_END);
                
                outputTextInUIThread(mExamDetailsTextView,tmpString);
                
                // PROGRESS_LOCAL_NET is 0, so this keeps the bar where it is; the Internet step
                // then adds 10.
                setProgressBarInUIThread(mProgress+PROGRESS_LOCAL_NET);
                outputTextInUIThread(mCurExamTextView,"网络状态检测中...");
                //外网状态检测
                tmpString = "Internet状态： ";
                tmpString += (NetworkExam.isInternetAvailable())?("连通\n"+mNetworkExam.getInternetIP().getPublicIPString()):(ERROR_START+"未连通"+ERROR_END);
                
                outputTextInUIThread(mExamDetailsTextView,tmpString);
                setProgressBarInUIThread(mProgress+PROGRESS_INTERNET);
                //大外网通了，再检测服务器资源    
                if (result.isNetworkAvailable() && NetworkExam.isInternetAvailable())
                {
                    // The video, image and text checks run one after another on this thread, and
                    // each moves the bar forward by its own stage amount.
                    outputTextInUIThread(mExamDetailsTextView,"\n服务器资源状态：\n");
                    //视频资源文本URL检测
                    outputTextInUIThread(mCurExamTextView,"服务器视频资源检测中...");

                    videoURLExam();
                    //图片资源检测
                    outputTextInUIThread(mCurExamTextView,"服务器图片资源检测中...");
                    imageURLExam();
                    //文本消息资源检测
                    outputTextInUIThread(mCurExamTextView,"服务器文本资源检测中...");
                    textURLExam();
                    //打印结论
                    outputNetResConclusion();
                }
                // Ends the run: the bar goes to 100 and the view scrolls to the bottom. Then the
                // button is enabled again, and the progress area is hidden, which also resets the
                // bar to 0.
                outputTextInUIThread(mCurExamTextView,"检测完成!");
                
                setProgressBarInUIThread(100);
                scrollToBottomInUIThread();
                setExamButtonEnalbed(true);
                setExamingLinearLayoutVisibility(false);
            }
        
            
        }).start();
    }
    /**
     * 汇总结论
     */
    protected void outputNetResConclusion() {
        // Prints one line for each result whose field is not -1; a check skipped because its list
        // was empty adds no line.
        outputTextInUIThread(mExamDetailsTextView,"服务器资源测试结果：\n");
        if (mVideoSpeed != -1){
            outputTextInUIThread(mExamDetailsTextView,String.format("视频获取成功率%.2f%%,平均下载速度%d KB/s.\n",mVideoSuccessRate*100,mVideoSpeed));
        }
        if (mImageSuccessRate != -1){
            outputTextInUIThread(mExamDetailsTextView,String.format("图片获取成功率%.2f%%.\n",mImageSuccessRate*100));
        }
        if (mTextSuccessRate != -1){
            outputTextInUIThread(mExamDetailsTextView,String.format("文本获取成功率%.2f%%.\n",mTextSuccessRate*100));
        }
    }
    /**
     * 设置滚动到最底部
     */
    protected void scrollToBottomInUIThread() {
        // fullScroll(FOCUS_DOWN) is posted rather than called directly, so it runs after any text
        // updates already queued.
        mActivity.runOnUiThread(new Runnable() { 
            public void run() {         
                mExamDetailsScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * 视频URL检测,视频获取数量=15,每个URL最多重试EXAM_RETRIAL_MAX次
     * 第一个URL用于Traceroute检测
     */
    private void videoURLExam() {
        // Asks for up to 15 video URLs. Speeds from successful URLs are added up, and the total is
        // divided by the whole list size, so a failed URL counts as 0. Example: speeds of 100,
        // failed and 200 give 300/3 = 100 KB/s and a success rate of 2/3.
        List<ELog.URLLog> urllogList = ELog.getInstance().getURLLogListForTest(ELog.URL_TYPE.URL_VIDEO, 15);
        int listSize = urllogList.size();
        int progressInterval = PROGRESS_VIDEO_RES;
        int downloadSpeed = 0;
        String url = null;
        int i,j=1;
        int numSuccess = 0;
        int speed = 0;
        if (listSize == 0)
        {
            setProgressBarInUIThread(mProgress+progressInterval);
        }else{
            // With 15 URLs, 30/15 gives 2 per URL. With an empty list, the full 30 is added at
            // once in the branch above.
            progressInterval /= listSize;
            StringBuilder conncetionSB = new StringBuilder();
            
            // Cleared here so that only the first URL in this run is chosen for the traceroute
            // below.
            mLatestVideoUrl = null; //新的
            for (ELog.URLLog urlLog:urllogList)
            {
                conncetionSB.delete(0, conncetionSB.length());
                downloadSpeed = 0;
                url = urlLog.getUrlString();
                // The buffer is cleared after each failed attempt except the last one, so the line
                // printed for a URL shows the text of the attempt that succeeded or of the final
                // failed attempt.
                for (i=0;i<EXAM_RETRIAL_MAX;i++){
                    downloadSpeed =NetworkExam.examDownloadSpeed(url,conncetionSB);
                    if (downloadSpeed>0){
                        speed += downloadSpeed;
                        numSuccess++;
                        break;
                    }else if (i<(EXAM_RETRIAL_MAX-1)){
                        conncetionSB.delete(0, conncetionSB.length()); //如果重试的话,需要把输出剔掉
                    }
                }
                // downloadSpeed is still 0 or less only when every attempt failed.
                if (downloadSpeed<=0){
                    Log.i("error", url+"[connection failure]");
                }
                
                if (mLatestVideoUrl == null)
                {
                    mLatestVideoUrl = url;
                    //拿第一个做traceRoute
                    examLatestVideoRoute();
                }
                setProgressBarInUIThread(mProgress+progressInterval);
                outputTextInUIThread(mExamDetailsTextView,String.format("\t%d.", j++)+conncetionSB.toString());
            }
            outputTextInUIThread(mExamDetailsTextView,"\n");
            // urllogList.size() equals listSize here, which is above 0 because of the check, so
            // the integer division never divides by zero.
            speed /= urllogList.size();
            mVideoSpeed = speed;
            mVideoSuccessRate = numSuccess*1.0/listSize;
        }
    }
    /**
     * Same pattern as the video check, with up to 25 URLs and pass or fail instead of a speed.
     * With 25 URLs, 40/25 gives 1 per URL, so this stage moves the bar by 25 and not 40.
     */
    private void imageURLExam() {
        List<ELog.URLLog> urllogList = ELog.getInstance().getURLLogListForTest(ELog.URL_TYPE.URL_IMAGE,25);
        int listSize = urllogList.size();
        int progressInterval = PROGRESS_IMAGE_RES;
        String url = null;
        int i,j = 1;
        int numSuccess = 0;
        boolean succeeded = false;
        if (listSize == 0)
        {
            setProgressBarInUIThread(mProgress+progressInterval);
        }else{
            progressInterval /= listSize;
            StringBuilder conncetionSB = new StringBuilder();
    
            for (ELog.URLLog urlLog:urllogList)
            {
                conncetionSB.delete(0, conncetionSB.length());
                url = urlLog.getUrlString();
                // Each success adds one to numSuccess, at most once per URL, and the stored rate
                // is numSuccess divided by the number of URLs.
                for (i=0;i<EXAM_RETRIAL_MAX;i++){
                    if (NetworkExam.examImageUrl(url,conncetionSB))
                    {
                        succeeded = true;  
                        numSuccess++;
                        break;
                    }else if (i<(EXAM_RETRIAL_MAX-1)){    
                        succeeded = false;
                        conncetionSB.delete(0, conncetionSB.length()); //如果重试的话,需要把输出剔掉
                    }
                }
                if (!succeeded){
                    Log.i("Image Exam" ,"failed url =["+url+"]");
                }
                setProgressBarInUIThread(mProgress+progressInterval);
                outputTextInUIThread(mExamDetailsTextView,String.format("\t%d.", j++)+conncetionSB.toString());
            }
            outputTextInUIThread(mExamDetailsTextView,"\n");
            mImageSuccessRate = numSuccess*1.0/listSize;
        }
    }
    /**
     * Same retry and progress pattern for up to 25 text URLs. With 25 URLs, 20/25 is 0 in integer
     * division, so this stage does not move the bar.
     */
    private void textURLExam() {
        List<ELog.URLLog> urllogList = ELog.getInstance().getURLLogListForTest(ELog.URL_TYPE.URL_TEXT,25);
        int listSize = urllogList.size();
        int progressInterval = PROGRESS_TEXT_RES;
        boolean succeeded = false;
        String url = null;
        int i,j = 1;
        int numSuccess = 0;
        if (listSize == 0)
        {
            setProgressBarInUIThread(mProgress+progressInterval);
        }else{
            progressInterval /= listSize;
            StringBuilder conncetionSB = new StringBuilder();
    
            for (ELog.URLLog urlLog:urllogList)
            {
                conncetionSB.delete(0, conncetionSB.length());
                url = urlLog.getUrlString();
                // Reset for each URL, so a URL that failed every attempt is logged even when an
                // earlier URL succeeded.
                succeeded = false;
                for (i=0;i<EXAM_RETRIAL_MAX;i++){
                    if (NetworkExam.examTextUrl(url,conncetionSB))
                    {
                        succeeded = true;
                        numSuccess++;
                        break;
                    }else if (i<(EXAM_RETRIAL_MAX-1)){    
                        succeeded = false;           
                        conncetionSB.delete(0, conncetionSB.length()); //如果重试的话,需要把输出剔掉
                    }
                }
                if (!succeeded){
                    Log.i("Image Exam" ,"failed url =["+url+"]");
                }
                setProgressBarInUIThread(mProgress+progressInterval);
                outputTextInUIThread(mExamDetailsTextView,String.format("\t%d.", j++)+conncetionSB.toString());
            }
            outputTextInUIThread(mExamDetailsTextView,"\n");
            mTextSuccessRate = numSuccess*1.0/listSize;
        }
    }
    
    /**
     * 主线程更新进度
     * @param progress
     */
    public void setProgressBarInUIThread(final int progress){ 
        // mProgress is stored right away on the calling thread, so the next caller can add to it
        // even before the posted bar update runs.
        mProgress = progress;
        mActivity.runOnUiThread(new Runnable() {        
            public void run() {
                mProgressBar.setProgress(progress);
            }
            }); 
    }
    /**
     * The short form scrolls the detail view to the end after each append.
     */
    private void outputTextInUIThread(final TextView textView,final String newText){
        outputTextInUIThread(textView,newText,true);
    }
    /**
     * Only two target views are handled. The current-exam label has its text replaced, the detail
     * view gets text appended, and any other TextView is ignored.
     */
    private void outputTextInUIThread(final TextView textView,final String newText,final boolean autoScrollToEnd){ 
        mActivity.runOnUiThread(new Runnable() {        
            public void run() {
                switch (textView.getId()){
                case R.id.textView_currentExam:
                    textView.setText(newText);
                    break;
                case R.id.textView_examDetails:
                    // The raw text and its HTML form are both appended. The whole HTML string is
                    // then rendered again with newlines turned into "<br>", so each call shows as
                    // at least one separate line.
                    mDetailString +=newText;
                    mDetailHTMLString += (getHTMPMarkedString(newText)+"<br>");
                    textView.setText(Html.fromHtml(mDetailHTMLString.replaceAll("\n", "<br>")));
                    if (autoScrollToEnd)
                        scrollToBottomInUIThread();
                    break;
                }
            }
            });        
    }
    
    /**
     * Converts error markers first and warn markers second; each pass handles only its own marker
     * pair.
     */
    private String getHTMPMarkedString(String text){
        text = getHTMLMarkedString(text,ERROR_START,ERROR_END);
        text = getHTMLMarkedString(text,WARN_START,WARN_END);
        return text;
    }

    /**
     * Gets the host from the first video URL and adds the traceroute output, indented two spaces
     * on every line, to the detail view.
     */
    protected void examLatestVideoRoute() {
        if (mLatestVideoUrl != null){
            if (mTraceroute == null)
                mTraceroute = new Traceroute(mActivity);
            String host =null;
            try {
                // If the URL cannot be parsed, host stays null and is passed to the traceroute as
                // it is.
                URL url = new URL(mLatestVideoUrl);
                host = url.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.i(TAG, "textLatestVideoRoute "+e.getMessage());
            }
            String resultsString = mTraceroute.traceroute(host);
            outputTextInUIThread(mExamDetailsTextView,("  "+resultsString).replace("\n", "\n  ")+"\n");
        }
    }
    /**
     * html 标签通用替换框架，markStart和markEnd必须成对出现,如 <warn></warn>
     * 或者<error></error>
     * @param text
     * @param markStart
     * @param markEnd
     * @return
     */
    private String getHTMLMarkedString(String text,String markStart,String markEnd){
        // Copies the text to a builder and wraps each span that runs from markStart to the next
        // markEnd, both markers included, in a bold colored font tag. Example with error markers:
        // "A<error>x</error>B" becomes "A<b><font color="red"><error>x</error></font></b>B".
        int textLen = text.length();
        int currentIndexS = 0;
        int currentIndexE = 0;
        int indexStartMark = 0;
        int indexEndMark = 0;
        StringBuilder stringBTmp = new StringBuilder();
        // The search resumes just after the previous span's markEnd. A markStart with no matching
        // markEnd is logged, and the loop stops with that part left unchanged.
        while ((indexStartMark= text.indexOf(markStart,currentIndexS))!= -1){
            currentIndexE = indexStartMark;
            indexEndMark = text.indexOf(markEnd,indexStartMark);
            if (indexEndMark == -1){
                Log.e("getHTMPMarkedString", "format error:"+text.substring(indexStartMark));
                break;
            }
            //获取到数据以后，开始进行前后拼接
            //获得需要替换的子句:
            String erorString = null;
            String color = "";
            if (markStart.equals(ERROR_START))
                color = COLOR_RED;
            else if (markStart.equals(WARN_START)) 
                color = COLOR_ORANGE;
            // Marker pairs other than error and warn get color "", which getHTMLColorBoldString
            // turns into yellow.
            erorString = getHTMLColorBoldString(text.substring(indexStartMark,indexEndMark+markEnd.length()),color);
            
            // Adds the plain text between the previous span and this markStart, then the wrapped
            // span.
            stringBTmp.append(text.substring(currentIndexS, currentIndexE));
            stringBTmp.append(erorString);
            currentIndexS = indexEndMark+markEnd.length();
        }
        // Adds the text after the last handled span. When no markers are found, this adds the
        // whole input unchanged.
        currentIndexE = text.length();
        
        stringBTmp.append(text.substring(currentIndexS, currentIndexE));
        return stringBTmp.toString();
    }
    public String getHTMLRedBoldString(String text){
        return "<b><font color=\"red\">"+text+"</font></b>";
    }
    public String getHTMLColorBoldString(String text,String color){
        // A null or empty color becomes yellow, so the font tag always has a color value.
        if (color==null || color.equals(""))
            color = "yellow";
        return "<b><font color=\""+color+"\">"+text+"</font></b>";
    }
    public String getHTMLBoldCenterString(String text){
        return "<b><div align=\"center\">"+text+"</div></b>";
    }
    // 各个内存的值，Limit以MB为单位，其余以KB为单位
    protected void memExam(){
        // The memory lines are written with literal "<br>" breaks. The detail view renders them as
        // HTML, and the report turns them into newlines in onClick. Only the heading and the
        // threshold line scroll the view.
        outputTextInUIThread(mExamDetailsTextView,"<br>---内存检测---<br>");
        MemoryExam.MemoryExamResult result = MemoryExam.getInstance(mActivity).memoryCheck();
        
        outputTextInUIThread(mExamDetailsTextView,"APP内存Limit:" + result.getAppMemoryLimit() + "MB",false);
        outputTextInUIThread(mExamDetailsTextView,"APP USS:" + result.getAppUSS() + "KB",false);
        outputTextInUIThread(mExamDetailsTextView,"系统可用内存:" + (result.getSysAvailable() / MemoryExam.KILO) + "KB",false);
        outputTextInUIThread(mExamDetailsTextView,"系统是否内存紧张：" +(result.isLowMemory() ? "是" : "否"),false);
        outputTextInUIThread(mExamDetailsTextView,"系统内存阈值：" + (result.getSysThreshold() / MemoryExam.KILO) + "KB");
        outputTextInUIThread(mExamDetailsTextView,"<br>",false);
    }
    /**
     * Gets the info text from ExamManager. It is shown at the top of both the brief report and the
     * full exam.
     */
    private String getCaidanShowInfo(Context context){
        return ExamManager.getCaidanShowInfo(context);
    }
}
