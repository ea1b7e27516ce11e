/*
 * Shows a dialog where the user marks a problem area on a drawing pad, types a description and
 * then either reports it or closes. The constructor inflates the layout, resets the pen, installs
 * a rectangle drawing in green and wires the two buttons. Report saves the pad bitmap, then hands
 * the typed text to ExamManager.reportToServer, which sends in the background. Close shows the
 * dialog passed in as backDialog again, if one was given.
 */
package com.tencent.qqlivehd.component.detection;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.component.detection.draw.Brush;
import com.tencent.qqlivehd.component.detection.draw.Drawing;
import com.tencent.qqlivehd.component.detection.draw.DrawingFactory;
import com.tencent.qqlivehd.component.detection.tool.DrawingPadView;
import com.tencent.qqlivehd.component.detection.tool.ExamManager;

/**
 * 画图对话框
 */
public class DrawingPadDialog extends Dialog {

	Activity mActivity = null;
	Drawing drawing = null;
	Paint pen = null;
	DrawingFactory factory = null;
	Dialog mBackDialog = null;
	DrawingPadView paintPad;

	/**
	 * backDialog may be null; it is only re-shown by the close button, never after a report.
	 */
	public DrawingPadDialog(Activity activity,Dialog backDialog) {
		super(activity, R.style.detection_dialog_style);
		mBackDialog = backDialog;
		// The content view must be set before findViewById here and before setDefaultDrawing,
		// which uses paintPad.
		setContentView(R.layout.detection_drawing_pad_dialog_black);
		paintPad = (DrawingPadView) findViewById(R.id.DrawingPadView);
		mActivity = activity;
		// The reset runs before setDefaultDrawing, so the green color set there is what the pen
		// keeps.
		Brush.getPen().reset();
		setDefaultDrawing();
		setUpUI();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every show, so the hint appears each time the dialog opens.
		Toast.makeText(mActivity, "在图中圈出错误位置", Toast.LENGTH_SHORT).show();
	}

	private void setDefaultDrawing() {
		factory = new DrawingFactory();
		drawing = factory.createDrawing(DrawingFactory.TYPE_RECT);
		paintPad.setDrawing(drawing);
		// 0x00FF00
		Brush.getPen().setColor(0xFF00FF00);
	}
	
	protected void postToServer(){
		// The image is saved before the send thread is started.
		paintPad.saveBitmap();
		
		EditText editText = (EditText)findViewById(R.id.editText_error_despcription);
		String userString = editText.getText().toString();
		// Returns at once; sending runs on its own thread and the outcome appears as a toast.
		ExamManager.reportToServer(mActivity,userString);
        cancel();
	}
	
	private void setUpButton(int id,  android.view.View.OnClickListener listener ) {
		Button button = (Button) findViewById(id);
		button.setOnClickListener(listener);
	}
	
	private void setUpUI(){
		setUpButton(R.id.button_custom_dialog_report, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postToServer();
				cancel();
			}
		});
		setUpButton(R.id.button_custom_dialog_close,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mBackDialog != null ){
					mBackDialog.show();
				}
				cancel();
			}
		});
	}
}
