/*
 * Handles the downloadFile action from JavaScript: it splits one argument string, starts
 * DownloadService with the file URL and writes an info.txt that describes the item under the
 * external storage download folder. writeTxt uses isInsideDir to keep the target folder inside
 * that download root before createDir and the write. Any other action gets an INVALID_ACTION
 * error.
 */
package cn.vellavo.cordova.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Downloader extends CordovaPlugin {
    private Context context;
    private final static String Download_action = "downloadFile";//下载
    private static final String Tag="Downloader";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
       
        // An unknown action is reported as an error but still returns true, so Cordova treats it
        // as handled and sends no invalid-action result of its own.
        if (!action.equals(Download_action)) {
             callbackContext.error("INVALID_ACTION");
             return true;
        } 
        
        context = this.cordova.getActivity().getApplicationContext();//获取上下文
        String message=args.getString(0);//参数以@@@分隔，第四项为文件地址
        // The argument needs at least four @@@-separated parts, or indexing myParams[3] throws;
        // for "a@@@b@@@c@@@url", part 3 is the URL, part 1 is the folder name, and info.txt
        // receives "b||a||c".
        String [] myParams=message.split("@@@");      
        Intent intent = new Intent(this.context, DownloadService.class);
        intent.putExtra("fileUrl", myParams[3]);
        context.startService(intent);
        
        //写入info.txt文件存储基本信息
        writeTxt(myParams[1],myParams[1]+"||"+myParams[0]+"||"+myParams[2]);
  
        // Success is sent once the service start has been requested and writeTxt has returned,
        // whether or not the info file was written.
        callbackContext.success("开始下载！");
        return true;
    }


    /**
     * Writes content to info.txt inside download/filePath on external storage. It does nothing if
     * storage is not mounted or the path leaves the download folder, and IO errors are only
     * printed, so the caller never learns of a failure.
     */
    public void writeTxt(String filePath,String content)
    {
        //如果sd卡已挂载
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            File sdCard = Environment.getExternalStorageDirectory();//sd卡根目录
            String dirPath= sdCard.getPath() + "/download/"+filePath;
            // The canonical-path check rejects names such as "../x" that resolve outside the
            // download root, before any directory is created.
            if (!isInsideDir(new File(sdCard.getPath() + "/download"), new File(dirPath))) {
                Log.w(Tag, "invalid path: " + filePath);
                return;
            }
            createDir(dirPath);//创建目录
            String infoFilename=dirPath+"/info.txt";
            Log.d(Tag, infoFilename);
            File infoFile = new File(infoFilename);
            OutputStream outstream;
            try {
                // FileOutputStream truncates an existing info.txt, so requesting the same folder
                // again replaces the earlier record.
                outstream = new FileOutputStream(infoFile);
                //将输出流包装成Writer
                OutputStreamWriter out=new OutputStreamWriter(outstream);
                out.write(content);
                out.close();//关闭输出流
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    } 

    private static boolean isInsideDir(File baseDir, File target)
    {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // Appending the separator stops a sibling such as /download2 from counting as inside
            // /download; the base itself counts as inside, for example when filePath is ".".
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    public void createDir(String path)
    {
        // mkdirs also creates missing parents; its result is ignored, so a failed creation only
        // shows up as an IOException when the file is opened.
        File infoDir = new File(path);
        if(!infoDir.exists())
        {
            infoDir.mkdirs();//创建目录
        }
    }
    
}
