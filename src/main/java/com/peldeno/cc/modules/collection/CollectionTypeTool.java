/*
 * Parses the content strings of collected messages and maps file suffixes to icon resources.
 * Content first goes through MsgUtilKt.getFileMsgContentWithoutPrefixSuffix and is then split on
 * "|" into path, name and size fields. The first field may itself be a "thumb>>big" pair, split on
 * ">>". The class keeps no instance state, so every instance behaves the same.
 */
package com.peldeno.cc.modules.collection;

import android.text.TextUtils;

import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.MsgUtilKt;
import com.peldeno.cc.data.bean.FileMessageBeanInfo;
import com.peldeno.cc.data.entity.CollectionBean;

import java.math.BigInteger;
import java.util.regex.Pattern;

public class CollectionTypeTool {

    private static CollectionTypeTool collectionTypeTool;

    private CollectionTypeTool() {
    }

    public static CollectionTypeTool getInstance() {
        return collectionTypeTool == null ? new CollectionTypeTool() : collectionTypeTool;
    }

    /**
     * 获取大图id（"缩略图>>大图"格式中的第二部分）
     */
    public String getBigImageId(String content) {
        if (!TextUtils.isEmpty(content)) {
            // split drops trailing empty strings, so "a>>b" gives "b", while "a>>" gives one part
            // and the method returns "".
            String[] contentSplit = MsgUtilKt.getFileMsgContentWithoutPrefixSuffix(content).split(">>");
            if (contentSplit.length == 2) {
                return contentSplit[1];
            }
        }
        return "";
    }

    /**
     * 获取图片地址（第一部分包含http时）
     */
    public String getImageUrl(String content) {
        if (!TextUtils.isEmpty(content)) {
            String[] contentSplit = MsgUtilKt.getFileMsgContentWithoutPrefixSuffix(content).split(">>");
            // Only the part before the first ">>" is checked, and it is returned whole when it
            // contains "http" anywhere.
            if (contentSplit[0].contains("http")) {
                return contentSplit[0];
            }
        }
        return "";
    }

    /**
     * 不含">>"分隔的图片内容
     */
    public boolean is3VersionImage(String content) {
        if (!TextUtils.isEmpty(content)) {
            String[] contentSplit = MsgUtilKt.getFileMsgContentWithoutPrefixSuffix(content).split(">>");
            // A trailing ">>" also yields one part, so "x>>" counts as having no separator.
            return contentSplit.length == 1;
        }
        return false;
    }

    public static String getFileId(CollectionBean msgBean) {
        // Only content type 4 is handled; the adapter uses the same number for file rows.
        if (msgBean.getContentType() != 4) {
            return null;
        }
        String fileContent = msgBean.getContent();
        fileContent = MsgUtilKt.getFileMsgContentWithoutPrefixSuffix(fileContent);
        // The pipe is escaped because split takes a regex, and a bare "|" would split between
        // every character.
        String[] infos = fileContent.split("\\|");
        // Content made only of "|" characters splits to an empty array, which gives null.
        if (infos.length > 0) {
            if (!infos[0].contains(">>")) {
                return infos[0];
            }
            String[] imageInfos = infos[0].split(">>");
            // For "t>>b|doc.pdf|12" the id is "b"; a first field such as "a>>b>>c" has three parts
            // and gives null.
            if (imageInfos.length == 2) {
                return imageInfos[1];
            } else {
                return null;
            }
        }
        return null;
    }

    public FileMessageBeanInfo getFileMessageBeanInfo(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        FileMessageBeanInfo fileMessageBean = new FileMessageBeanInfo();
        content = MsgUtilKt.getFileMsgContentWithoutPrefixSuffix(content);
        String[] infos = content.split("\\|");
        if (infos.length > 0) {
            if (infos[0].contains(">>")) {
                String[] imageInfos = infos[0].split(">>");
                // If the pair does not split into exactly two parts, neither the thumbnail nor the
                // path is set.
                if (imageInfos.length == 2) {
                    fileMessageBean.setThumbUrl(imageInfos[0]);
                    fileMessageBean.setPath(imageInfos[1]);
                }
            } else {
                fileMessageBean.setPath(infos[0]);
            }
        }
        if (infos.length > 1) {
            fileMessageBean.setName(infos[1]);
        }
        if (infos.length > 2) {
            // For "t>>b|a.pdf|2048" size becomes 2048; a non-digit field throws
            // NumberFormatException, and longValue keeps only the low 64 bits of a larger number.
            BigInteger size = new BigInteger(infos[2]);
            fileMessageBean.setSize(size.longValue());
        }
        return fileMessageBean;
    }


    public FileMessageBeanInfo getImageCollectionBean(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        FileMessageBeanInfo fileMessageBean = new FileMessageBeanInfo();
        content = MsgUtilKt.getFileMsgContentWithoutPrefixSuffix(content);
        String[] infos = content.split("\\|");
        if (infos.length > 0) {
            // Unlike getFileMessageBeanInfo, this keeps any "thumb>>big" pair whole in the path,
            // and the adapter splits it afterwards.
            fileMessageBean.setPath(infos[0]);
        }
        if (infos.length > 1) {
            fileMessageBean.setName(infos[1]);
        }
        if (infos.length > 2) {
            BigInteger size = new BigInteger(infos[2]);
            fileMessageBean.setSize(size.longValue());
        }
        return fileMessageBean;
    }

    /**
     * 判断是否是数字
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        // matches() requires the whole string to be ASCII digits, so "12a" is false.
        return pattern.matcher(str).matches();
    }


    /**
     * 获取后辍
     *
     * @return 获取后辍
     */
    public String getSuggix(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                // With no dot, lastIndexOf gives -1 and substring(0) returns the whole path, so
                // "README" gives "readme" and "a/b.PDF" gives "pdf".
                int index = path.lastIndexOf(".");
                return path.substring(index + 1).toLowerCase();
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * 根据后辍取得文件图标
     */
    public int getImageRes(String suffix) {
        // Keys are lowercase to match getSuggix output; a null suffix throws in a String switch,
        // and any unlisted suffix gets the generic icon.
        switch (suffix) {
            //记事本
            case "txt":
                return R.mipmap.file_txt_small;
            //压缩包
            case "rar":
            case "zip":
                return R.mipmap.file_zip_small;
            //word文档
            case "doc":
            case "docx":
                return R.mipmap.file_docx_small;
            //excel文档
            case "xls":
            case "xlsx":
                return R.mipmap.file_xlsx_small;
            //powerPoint文档
            case "ppt":
            case "pps":
            case "ppts":
            case "pptx":
                return R.mipmap.file_pptx_small;
            //pdf格式
            case "pdf":
                return R.mipmap.file_pdf_small;
            //图片
            case "jpg":
            case "png":
            case "jpeg":
            case "gif":
            case "bmp":
                return R.mipmap.file_picture_samll;

            //音频
            case "mp3":
            case "wma":
            case "ogg":
            case "wave":
            case "wav":
                return R.mipmap.file_music_small;

            //视频
            case "rmvb":
            case "mp4":
            case "avi":
            case "3gp":
            case "flash":
            case "mid":
            case "mkv":
            case "m2v":
            case "wmv":
                return R.mipmap.file_video_small;
            default:
                return R.mipmap.file_other_small;
        }
    }


}
