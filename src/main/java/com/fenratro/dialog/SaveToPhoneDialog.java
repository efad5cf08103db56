/*
 * Offers two choices, saving the wage list as an image or exporting it as an .xls file, and
 * downloads the chosen file from the API into a folder on external storage. A tap builds the URL,
 * adding foreman_id when it is set, starts download, records an analytics event, sets type and
 * closes this dialog. download shows a non-cancellable waiting dialog and queues a
 * ThinDownloadManager request. On completion or failure, that request replaces the waiting dialog
 * with a MessageDialog whose tag marks the outcome. Taps on the message dialog come back to
 * OnMessageDialogClick, which closes it and, after a failure, repeats the last download from
 * retry_name and retry_url.
 */
package com.fenratro.dialog;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mingongzhijia.R;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;
import com.umeng.analytics.MobclickAgent;
import com.fenratro.config.Config;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.DialogUtils;
import com.fenratro.utils.OpenFileHelper;
import com.fenratro.utils.SharedUtils;
import com.fenratro.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 保存到手机相册、导出excel的对话框视图
 */
public class SaveToPhoneDialog extends Dialog implements
        View.OnClickListener,MessageDialog.MessageDialogClick{
	String username;
	/**
	 * When empty or null the all-users URLs are used; otherwise the single-user URLs with this id
	 * appended.
	 */
	String foreman_id;
    Context context;
    LinearLayout li_photo_salary;
    LinearLayout li_excel_salary;
    ThinDownloadManager thindownload;
    MessageDialog messagedialog;
    ProgressBar download_progress;
    private Dialog dialog;
    long myDownloadReference;
    DownloadManager downloadManager;
    String file_url;
    String retry_name, retry_url;// 导出失败时「重新导出」用
    /**
     * Read once when the dialog is constructed. Field initializers run in declaration order, so
     * token and my_role_type are set before the four URL paths below embed them; a token changed
     * later is not seen by an existing instance.
     */
    String token = SharedUtils.getInstance().readString(
            "token");
    String my_role_type = Utils.getRole();
    /**
     * Paths are relative to Config.getApiUrl(): the outer variants serve an empty foreman_id, and
     * the inner ones get "&foreman_id=" plus the id appended.
     */
    String xlsurl_for_alluser ="/finance/get_xls_outer?token=" + token
    		+ "&my_role_type=" + my_role_type;
    String xlsurl_for_singleuser ="/finance/get_xls_inner?token=" + token
    		+ "&my_role_type=" + my_role_type;
    String imgurl_for_alluser ="/finance/get_img_outer?token=" + token
    		+ "&my_role_type=" + my_role_type;
    String imgurl_for_singleuser ="/finance/get_img_inner?token=" + token
    		+ "&my_role_type=" + my_role_type;
    /**
     * Read by the completion callback to pick the success text; a retry keeps whatever value the
     * last option tap set.
     */
    int type=0;// 0是保存图片；1代表导出excel
    /**
     * @param context 上下文Context
     */
    public SaveToPhoneDialog(Context context) {
            // Order matters: initView creates the two option layouts that addListener attaches to,
            // initdata creates the message dialog, and initdialogProgess creates the waiting
            // dialog and progress bar that download uses.
            super(context, R.style.dialog);
            this.context = context;
            this.initView();
            addListener();
            initdata();
            initdialogProgess();
    }

    /**
     * 监听
     */
    private void addListener() {
            li_photo_salary.setOnClickListener(this);
            li_excel_salary.setOnClickListener(this);
    }

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getForeman_id() {
		return foreman_id;
	}
	public void setForeman_id(String foreman_id) {
		this.foreman_id = foreman_id;
	}

	/**
     * 初始化View组件
     */
    public void initView() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_save_to_phone, null);
        li_photo_salary = (LinearLayout) view
                .findViewById(R.id.li_photo_salary);
        li_excel_salary = (LinearLayout) view
                .findViewById(R.id.li_excel_salary);
        this.setContentView(view);
    }

    private void initdata() {
		thindownload=new ThinDownloadManager();
		// This dialog is the listener, so taps on the result dialog's buttons arrive at
		// OnMessageDialogClick.
		messagedialog=new MessageDialog(context, this);
		downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

    @Override
    public void show() {
        super.show();
        DialogUtils.dialogSet(this, context, Gravity.CENTER, 0.85, 1.0, true,
                false, false);
    }

    @Override
    public void onClick(View v) {
    	HashMap<String, String> map = new HashMap<String, String>();  
        switch (v.getId()) {
        case R.id.li_photo_salary:
        	String photourl="";
        	// For example, foreman_id "12" yields the API base plus imgurl_for_singleuser plus
        	// "&foreman_id=12", while null or "" yields the base plus imgurl_for_alluser.
        	if(TextUtils.isEmpty(foreman_id)){
        		photourl=Config.getApiUrl()+imgurl_for_alluser;
        	}else {
        		photourl=Config.getApiUrl()+imgurl_for_singleuser
        				+ "&foreman_id=" + foreman_id;
        	}
        	 download("工资清单.jpg",photourl);
        	 map.put("保存类型","图片");
        	 MobclickAgent.onEvent(context, "工资清单导出统计", map);
        	 // type is assigned after download() has queued the request; the completion callback
        	 // uses the value current when it runs.
        	 type=0;
        	 // Only the option dialog closes here; the waiting dialog shown by download stays up
        	 // until the download reports success or failure.
        	 dismiss();
            break;
        case R.id.li_excel_salary:
        	String excelurl="";
        	if(TextUtils.isEmpty(foreman_id)){
        		excelurl=Config.getApiUrl()+xlsurl_for_alluser;
        	}else {
        		excelurl=Config.getApiUrl()+xlsurl_for_singleuser
        				+ "&foreman_id=" + foreman_id;
        	}
        	download("工资清单.xls",excelurl);
        	map.put("保存类型","excel");  
        	MobclickAgent.onEvent(context, "工资清单导出统计", map);
        	type=1;
        	dismiss();
            break;
        default:
            break;
        }

    }
    
    
    private void download(String name,String url){
    	// The waiting dialog goes up before the destination is known and is dismissed again if no
    	// path can be made. retry_name and retry_url keep this request so a failure can be
    	// repeated through OnMessageDialogClick.
    	dialog.show();
    	retry_name = name;
    	retry_url = url;
    	Uri uri = Uri.parse(url);
		DownloadRequest request = new DownloadRequest(uri);
		String target_url= createSDCardDir(name);
	    // An empty path comes back only when external storage is not mounted, and that case is
	    // reported to the user as low phone storage.
	    if(TextUtils.isEmpty(target_url)){
	    	dialog.dismiss();
	    	CommonTools.showShortToast(context, "手机内存不足");
	    }else {
	    	 // The destination is a plain file path parsed as a Uri.
	    	 request.setDestinationURI(Uri.parse(target_url));
		     request.setDownloadListener(new DownloadStatusListener() {
		   		@Override
		   		public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
		   	
		   		}
		   	 
		   		@Override
		   		public void onDownloadFailed(int downloadId, int errorCode,
		   				String errorMessage) {
		   			// On failure the left button is labelled for a new export and the tag is set
		   			// to 1, which OnMessageDialogClick turns into a retry.
		   			dialog.dismiss();
		   			messagedialog.setMainMessage("导出失败");
		   			messagedialog.setDetailMessage("若你还需要导出工资单，请重试");
		   			messagedialog.setMainImage(context.getResources().getDrawable(R.drawable.pic_wrong));
		   			messagedialog.setLeft("重新导出");
		   			messagedialog.setTag(1);
		   			messagedialog.show();
		   		}

		   		@Override
		   		public void onDownloadComplete(int downloadId) {
		   				dialog.dismiss();
		   				download_progress.setProgress(100);
		   				// type 0 gets the photo-album text; any other value gets the generic
		   				// export text.
		   				if (type == 0) {
		   					messagedialog.setMainMessage("已保存『手机相册』");
		   					messagedialog.setDetailMessage("你可以在手机的相册查看图片工资单");
		   				} else {
		   					messagedialog.setMainMessage("已导出");
		   					messagedialog.setDetailMessage("你可以在手机中查看工资单");
		   				}
		   				messagedialog.setMainImage(context.getResources().getDrawable(R.drawable.pic_ok));
		   				messagedialog.setLeft("确 定");
		   				// Tag 2 marks success, so a button tap only closes the message dialog.
		   				messagedialog.setTag(2);
		   				messagedialog.show();
		   		}
		   		
		    });
		    thindownload.add(request);
	    }
    }
   
    /**
     * Returns the full path of name inside the folder 安心记工 at the root of external storage,
     * creating the folder and an empty file when they are missing; for example "工资清单.xls" gives
     * <root>/安心记工/工资清单.xls. It returns "" when storage is not mounted, reuses an existing file,
     * and returns the path even if createNewFile threw, because that exception is caught.
     */
    public String createSDCardDir(String name){
    	String urlPath="";
    	if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            // 获取SD卡根目录
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path = sdcardDir.getPath() + "/安心记工";
            File dir = new File(path);
            if (!dir.exists()) {
                    dir.mkdirs();
            }
            // Holds the folder path and is overwritten on every call.
            file_url=dir.getPath();
            File file = new File(dir + File.separator + name);
            if (!file.exists()) {
                    try {
                            // 在指定的文件夹中创建文件
                            file.createNewFile();
                            
                    } catch (Exception e) {
                    }
            }
            urlPath = file.getPath();
    }
    return urlPath;
    }
    
    private void initbroadcast(){
    	 IntentFilter filter = new IntentFilter(
 				DownloadManager.ACTION_DOWNLOAD_COMPLETE);    
    	  BroadcastReceiver receiver = new BroadcastReceiver(){  
    	        public void onReceive(Context context, Intent intent) {  
    	            //检查下载状态  
    	            DownloadManager.Query query = new DownloadManager.Query();  
    	            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);  
    	            query.setFilterById(reference);  
    	            Cursor c = downloadManager.query(query);  
    	            c.moveToFirst();  
    	            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);  
    	            if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {  
    	                if (myDownloadReference == reference) {  
    	                		String s=downloadManager.getUriForDownloadedFile(myDownloadReference).toString();
    	                		try {
									// Decoding turns percent escapes back into characters, such as
									// "%20" into a space, so the path can match the file name on
									// disk.
									String temp = URLDecoder.decode(s,"UTF-8");
									if(temp.contains("file://")){
    	                				temp=temp.replace("file://", "");
									}
									Intent intents = OpenFileHelper.openFile(temp);
									context.startActivity(intents);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}catch (Exception e) {
									
								}
    	                        CommonTools.showShortToast(context, "下载完成！");  
    	                }  
    	            } else {  
    	                CommonTools.showShortToast(context, "下载失败！");  
    	            }  
    	      
    	        }  
    	   };  
    	   context.registerReceiver(receiver, filter);  
    }
    /**
	 * 初始化进度条对话框
	 */
	private void initdialogProgess(){
		// The waiting dialog cannot be closed with the back key or an outside touch, so it stays
		// until a download callback or an empty destination path dismisses it.
		dialog=new Dialog(context, R.style.dialog);
		View viewType =LayoutInflater.from(context).inflate(R.layout.dialog_waiting, null);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(viewType);
	    TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
	    TextView tv_message = (TextView) dialog.findViewById(R.id.message);
	    TextView tv_phone = (TextView) dialog.findViewById(R.id.tv_phone);
	    tv_phone.setText("请等待");
	    tv_title.setText("导出工资单");
	    tv_message.setText("正在保存今年总工资单到你的手机");
	    download_progress=(ProgressBar) dialog.findViewById(R.id.time_progress);
	    // Indeterminate because onProgress reports nothing to the bar.
	    download_progress.setIndeterminate(true);
	    DialogUtils.dialogSet(dialog, context, Gravity.CENTER, 0.8, 1.0, true,
                false, false);
	}

	@Override
	public void OnMessageDialogClick(int tag, int position) {
		// The message dialog closes; after a failure (tag 1) the same export is started again.
		messagedialog.dismiss();
		if (tag == 1) {
			// The retry reuses the type left by the last option tap, so the success text still
			// matches the user's original choice.
			download(retry_name, retry_url);
		}
	}
}
