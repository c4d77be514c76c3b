/*
 * Static helpers for file work on Android: deleting trees or pruning entries older than a time
 * stamp, mapping an extension to an icon resource or an allowed/not-allowed verdict, writing bytes
 * or streams to disk, copying, totalling sizes, creating files in a fixed receive folder, and
 * opening a file in another app. openFile builds a content URI through FileProvider and takes its
 * MIME type from getMimeTypeFromFile, which looks the lowercase dotted extension up in
 * FileMimeMap. getReceiveMessageFile builds its folder with getDefaultReceiveFilePath and uses
 * isInsideFolder to refuse names that resolve outside it. The only shared state is SDCardRoot,
 * computed once when the class is initialized.
 */
package com.peldeno.cc.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;
import com.peldeno.cc.R;
import com.peldeno.cc.config.Configs;
import com.peldeno.common.utils.toast.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 *
 * 类功能描述： 文件相关  工具类
 *
 */

public class FileUtil {

	/**
	 * Only writeFile logs with this tag; the other methods use their own literal tags.
	 */
	private static final String TAG = "FileUtil";

	//获取文件根目录 的路径
	public static String SDCardRoot =  Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator;


	/**
	 * 递归删除文件夹
	 */

	public static void deleteDirectoryFiles(File file) {
		// A missing path is a no-op, so calling this again on an already deleted tree is harmless.
		if (!file.exists()) {
			return;
		}

		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles gives null on an I/O error; both null and empty fall through to deleting
			// the directory itself.
			if (files == null || files.length == 0) {
				file.delete();
				return;
			}
			// Children go first because File.delete fails on a non-empty directory; delete results
			// are ignored, so failures stay silent.
			for (File f : files) {
				deleteDirectoryFiles(f);
			}
		}
		file.delete();
	}

	/**
	 * Same recursion as deleteDirectoryFiles, except an existing path that is neither a file nor a
	 * directory is left in place.
	 */
	public static void delete(File file) {

		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				file.delete();
				return;
			}
			for (File f : files) {
				delete(f);
			}
			file.delete();
		}
	}

	/**
	 * Only the direct children of the directory are checked, and a child whose lastModified is
	 * below time (milliseconds since the epoch) is removed whole via delete, even a folder holding
	 * newer files; e.g. time = now minus 7 days removes entries untouched for a week.
	 */
	public static void deleteHistoryFiles(File file, long time) {

		// A plain file or a missing path is not pruned.
		if (!file.exists() || file.isFile()) {
			return;
		}
		try {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files == null || files.length == 0) {
					return;
				}
				Long fileTime;

				for (File f : files){
					// lastModified returns 0 when it cannot read the time, so such entries count
					// as older than any positive time.
					fileTime = f.lastModified();
					if (fileTime < time){
						delete(f);
					}
				}

			}
		}catch (Exception e){
			// Entries deleted before an exception stay deleted; the rest are skipped.
			e.printStackTrace();
		}

	}

	/**
	 * @description: 根据文件后缀名获取文件资源
	 **/
	public static int getResourceIdByExtension(File file) {

		// The extension comes back without the dot and is resolved by the name-based lookup below.
		String fileExtension = FileUtils.getFileExtension(file);
		return getResourceIdZByExtensionName(fileExtension);
	}

	public static int getResourceIdZByExtensionName(String fileExtension) {

		// Both bare and dotted forms are listed, so "PDF" and ".pdf" both map to the pdf icon; a
		// null extension throws NullPointerException here.
		switch (fileExtension.toLowerCase()) {
			case "docx":
			case "dotx":
			case "doc":
			case "dot":
			case "pagers":
			case ".docx":
			case ".dotx":
			case ".doc":
			case ".dot":
			case ".pagers":
				return R.mipmap.file_docx_small;
			case "xls":
			case "xlsx":
			case "xlt":
			case "xltx":
			case ".xls":
			case ".xlsx":
			case ".xlt":
			case ".xltx":
				return R.mipmap.file_xlsx_small;
			case "ppt":
			case "pptx":
			case ".ppt":
			case ".pptx":
				return R.mipmap.file_pptx_small;
			case "pdf":
			case ".pdf":
				return R.mipmap.file_pdf_small;
			case "mp3":
			case "wma":
			case ".mp3":
			case ".wma":
			case ".wav":
			case "wav":
				return R.mipmap.file_music_small;
			case "avi":
			case "flv":
			case "mpg":
			case "mpeg":
			case "mp4":
			case "3gp":
			case "mov":
			case "rmvb":
			case "mkv":
			case "wmv":
			case "w2v":
			case "m2v":
			case ".avi":
			case ".flv":
			case ".mpg":
			case ".mpeg":
			case ".mp4":
			case ".3gp":
			case ".mov":
			case ".rmvb":
			case ".mkv":
			case ".wmv":
			case ".w2v":
			case ".m2v":

				return R.mipmap.file_video_small;
			case "jpg":
			case "jpeg":
			case "gif":
			case "png":
			case "bmp":
			case "tiff":
			case ".jpg":
			case ".jpeg":
			case ".gif":
			case ".png":
			case ".bmp":
			case ".tiff":
				return R.mipmap.file_picture_samll;
			case "txt":
			case ".txt":
				return R.mipmap.file_txt_small;
			case "zip":
			case "rar":
			case "tar":
			case "gz":
			case ".zip":
			case ".rar":
			case ".tar":
			case ".gz":
				return R.mipmap.file_zip_small;
			// Any unlisted extension, including an empty one, gets the generic icon.
			default:
				return R.mipmap.file_other_small;
		}
	}

	/***
	 * @description: 是否是非法文件
	 **/
	public static boolean isIllegalFIle(File file) {
		// Listed extensions return false (allowed) and everything else returns true, so
		// "report.DOCX" gives false while a name with no extension gives true.
		String fileExtension = FileUtils.getFileExtension(file).toLowerCase();

		switch (fileExtension) {
			case "docx":
			case "dotx":
			case "doc":
			case "dot":
			case "pagers":
			case ".docx":
			case ".dotx":
			case ".doc":
			case ".dot":
			case ".pagers":
			case "xls":
			case "xlsx":
			case "xlt":
			case "xltx":
			case ".xls":
			case ".xlsx":
			case ".xlt":
			case ".xltx":
			case "ppt":
			case "pptx":
			case ".ppt":
			case ".pptx":
			case "pdf":
			case ".pdf":
			case "mp3":
			case "wav":
			case "wma":
			case ".mp3":
			case ".wav":
			case ".wma":
			case "avi":
			case "flv":
			case "mpg":
			case "mpeg":
			case "mp4":
			case "3gp":
			case "mov":
			case "rmvb":
			case "mkv":
			case "wmv":
			case "w2v":
			case "m2v":
			case ".avi":
			case ".flv":
			case ".mpg":
			case ".mpeg":
			case ".mp4":
			case ".3gp":
			case ".mov":
			case ".rmvb":
			case ".mkv":
			case ".wmv":
			case ".w2v":
			case ".m2v":
			case "jpg":
			case "jpeg":
			case "gif":
			case "png":
			case "bmp":
			case "tiff":
			case ".jpg":
			case ".jpeg":
			case ".gif":
			case ".png":
			case ".bmp":
			case ".tiff":
			case "txt":
			case ".txt":
			case "zip":
			case "rar":
			case "tar":
			case "gz":
			case ".zip":
			case ".rar":
			case ".tar":
			case ".gz":

			case "ini":
			case "dat":
			case "tif":
			case "ppts":
			case "nc":
			case "prt":
			case "mpp":
			case "vsdx":
			case "java":
			case "ai":
			case "asp":
			case "iso":
			case "mdb":
			case "psd":
			case "sql":
			case "wps":
			case "dxf":
			case "bak":
			case "cad":
			case "wsp":
			case "rtf":
			case "pot":
			case "et":
			case "log":
			case "swf":
			case "dwg":
			case "vsp":
			case "cpp":
			case "ifdx":
			case "mde":
			case "ttf":
			case "dws":
			case "obj":
			case "dps":
			case "ett":
			case "ico":
			case "csv":
			case "aps":
			case "rm":
			case "bin":
			case "pps":
			case "audi":
			case "jar":
			case "dwt":
			case "c":
			case "caj":

			case ".ini":
			case ".dat":
			case ".tif":
			case ".ppts":
			case ".nc":
			case ".prt":
			case ".mpp":
			case ".vsdx":
			case ".java":
			case ".ai":
			case ".asp":
			case ".iso":
			case ".mdb":
			case ".psd":
			case ".sql":
			case ".wps":
			case ".dxf":
			case ".bak":
			case ".cad":
			case ".wsp":
			case ".rtf":
			case ".pot":
			case ".et":
			case ".log":
			case ".swf":
			case ".dwg":
			case ".vsp":
			case ".cpp":
			case ".ifdx":
			case ".mde":
			case ".ttf":
			case ".dws":
			case ".obj":
			case ".dps":
			case ".ett":
			case ".ico":
			case ".csv":
			case ".aps":
			case ".rm":
			case ".bin":
			case ".pps":
			case ".audi":
			case ".jar":
			case ".dwt":
			case ".c":
			case ".caj":
			case ".apk":
			case "apk":

				return false;

			default:
				return true;
		}
	}

	/**
	 * 判断sd卡是否挂载
	 * @return
	 */
	public static boolean isSdCardMounted() {
		// A read-only mount reports a different state, so it counts as not mounted.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 保存音频 返回音频的 文件路径
	 * dataBytes:音频数据
	 * msgId 消息id，用于生成保存路径
	 */
	public static String saveAudioResource2File(byte[] dataBytes,double msgId) {
		try {
			// The parent folder is not created here, so it must already exist; an existing file at
			// the path is overwritten.
			String path = Configs.getAudioSavePath(msgId);
			File file = new File(path);
			FileOutputStream fops = new FileOutputStream(file);
			fops.write(dataBytes);
			fops.flush();
			fops.close();
			// Any exception makes the method return null instead of a path.
			return path;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 把输入流中的内容 写入到 指定路径
	 * @param inputString
	 * @param path
	 */
	public static void writeFile(InputStream inputString,String path) {
		File file = new File(path);
		if (file.exists()) {
			// The old file is removed first so no leftover bytes remain after a shorter write.
			file.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			int len = 0;
			byte[] b = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1.
			while ((len = inputString.read(b)) != -1) {
				fos.write(b,0,len);
			}
			// The caller's stream is closed here after a full copy.
			inputString.close();
			fos.close();
		} catch (IOException e) {
			// Failures are reported through the download-failed string resource and the log; the
			// caller gets no result value.
			ToastUtils.show(Utils.getApp().getString(R.string.cc_update_toast_download_fail));
			Log.e(TAG, "writeFile: " + e.getMessage());
		}
	}


	/**
	 * Sums file lengths recursively; e.g. a 100-byte file plus a subfolder with a 50-byte file
	 * gives 150, and directory entries add nothing.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			// A plain file or an unreadable folder yields 0.
			if (fileList == null){
				return size;
			}
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);

				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			// On an exception the partial sum collected so far is returned.
			e.printStackTrace();
		}
		return size;
	}


	/**
	 * description : 获取 文件
	 * param
	 *         ctx :对象
	 *         fileName : 文件名
	 */
	public static File getReceiveMessageFile(Context ctx,String fileName) {
		String filePath = getDefaultReceiveFilePath(ctx);
		File tmp = new File(filePath);
		if (!tmp.exists()){
			// The mkdirs result is ignored; the containment check below still runs.
			tmp.mkdirs();
		}
		File file = new File(filePath, fileName);
		// Runs before createNewFile, so a name such as "../x" is rejected without creating
		// anything outside the folder.
		if (!isInsideFolder(tmp, file)) {
			throw new IllegalArgumentException("file name leaves receive folder: " + fileName);
		}
		if (!file.exists()){
			try {
				// A failed creation is only printed, and the File is returned even if it does not
				// exist.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			// Canonical paths resolve ".." and symbolic links, and the appended separator stops a
			// sibling like "/x/file_recv2" matching base "/x/file_recv"; an IOException counts as
			// outside.
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private static String getDefaultReceiveFilePath(Context ctx) {
		String filePath =  Environment.getExternalStorageDirectory().getAbsolutePath();
		// Rebuilt from the storage root on every call; the result ends with a separator.
		return filePath + File.separator+"ACME-APP"+ File.separator+"file_recv"+File.separator;
	}




	/**
	 * @description: 打开文件
	 **/
	public static void openFile(Context context, File f) {
		try {
			Intent intent = new Intent();
			// The authority must match a FileProvider declared for this package; otherwise
			// getUriForFile throws and the open-failed toast below is shown.
			Uri uri = FileProvider.getUriForFile(context,
					context.getPackageName() + ".provider", f);
			String type = getMimeTypeFromFile(f);
			intent.setDataAndType(uri, type);
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// NEW_TASK lets a non-Activity context start the viewer; the grant flags give the
			// receiving app access through the content URI.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			// 未知类型在小米上可能会被安装器接管，此时提示无法打开
			if ("*/*".equals(type) && RomUtils.isXiaomi()){
				try {
					// If resolveActivity returns null, the resulting exception is swallowed and
					// startActivity still runs.
					ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
					if (resolveInfo.activityInfo.name.contains("packageinstaller")) {
						Toast.makeText(context, context.getString(R.string.fileUtils_can_not_open_file_toast), Toast.LENGTH_SHORT).show();
						return;
					}
				}catch (Throwable e){}
			}
			context.startActivity(intent);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, context.getString(R.string.fileUtils_can_not_open_file_toast), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (Throwable e) {
			Toast.makeText(context, context.getString(R.string.fileUtils_open_file_failed_toast), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}



	public static String getMimeTypeFromFile(File f) {
		String type = "*/*";
		String fName = f.getName();
		//获取后缀名前的分隔符"."在fName中的位置。
		int dotIndex = fName.lastIndexOf(".");
		if(dotIndex > 0){
			//获取文件的后缀名 "".wps""
			String end=fName.substring(dotIndex).toLowerCase(Locale.getDefault());
			//在MIME和文件类型的匹配表中找到对应的MIME类型。
			HashMap<String,String> map = FileMimeMap.getMimeMap();
			if(!TextUtils.isEmpty(end)&&map.containsKey(end)){
				type = map.get(end);
			}
		}
		// Every lookup is logged at info level with its result.
		Log.i("bqt","我定义的MIME类型为："+type);
		return type;
	}


	public static void saveImage(Bitmap bm, String folderPath, String fileName) throws IOException {

		File folder = new File(folderPath);

		if (!folder.exists()) {

			folder.mkdirs();
		}

		// ".png" is always appended, so fileName must be given without an extension.
		String savePath = folder.getPath() + File.separator + fileName + ".png";

		File file = new File(savePath);

		// An existing file is overwritten; IOException from opening or writing propagates to the
		// caller.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));

		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);

		bos.flush();

		bos.close();

	}

	/**
	 * (图片压缩)
	 * 鲁班压缩图片存储路径
	 */
	public static String getLubanTargetDir() {
		// Null when the directory is missing and cannot be created.
		return createPathIfNotExist(Configs.PATH_BASE_IMAGE_CACHE);
	}



	/**
	 * 描述：创建指定路径的文件夹
	 *
	 * @param pPath 文件夹路径
	 * @return 被创建文件夹的路径
	 */
	public static String createPathIfNotExist(String pPath) {
		File dirFile = new File(pPath);
		// An existing path is returned unchanged even if it is a regular file.
		if (!dirFile.exists() && !dirFile.mkdirs()) {
			Log.e("path", "文件夹创建失败");
			return null;
		}
		return pPath;
	}


	/**
	 * Copy the specified file (full name path) to the specified file path
	 * area (full name path). Once the file of the "path backup area" to the
	 * specified file exists, it will be covered.
	 *
	 * @param oldPathName eg:"data/data/android/databases/abc.db"
	 * @param newPathName eg:"/mnt/backup/abc.db"
	 * @return true if all ok
	 */
	public static boolean copyFile(String oldPathName, String newPathName) {
		try {
			File oldFile = new File(oldPathName);
			if (!oldFile.exists()) {
				//源文件不存在
				Log.e("--Method--", "copyFile:  oldFile not exist.");
				return false;
			} else if (!oldFile.isFile()) {
				//源路径不是文件
				Log.e("--Method--", "copyFile:  oldFile not file.");
				return false;
			} else if (!oldFile.canRead()) {
				//源文件不可读
				Log.e("--Method--", "copyFile:  oldFile cannot read.");
				return false;
			}

			/**
			 * 将文件复制到新的路经当中去
			 */
			File file = new File(newPathName);
			// A bare name has no parent, so new File(null) throws NullPointerException, caught
			// below as false.
			File dirFile = new File(file.getParent());
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			FileInputStream fileInputStream = new FileInputStream(oldPathName);    //读入原文件
			// Opening the target truncates an existing file, which gives the overwrite described
			// above.
			FileOutputStream fileOutputStream = new FileOutputStream(newPathName);
			byte[] buffer = new byte[1024];
			int byteRead;
			while ((byteRead = fileInputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, byteRead);
			}
			fileInputStream.close();
			fileOutputStream.flush();
			fileOutputStream.close();
			return true;
		} catch (Exception e) {
			// Any failure returns false; a partly written target may remain.
			e.printStackTrace();
			return false;
		}
	}


	/**
	 *  判断文件是否存在
	 */
	public static boolean fileExists(String filePath) {
		File file = new File(filePath);
		// Also true for directories.
		return file.exists();
	}

}
