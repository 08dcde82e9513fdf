/*
 * Data-binding adapter that sets a file list icon from the entity's file type. Fixed types get
 * bundled mipmap icons, and image files load their own content as a thumbnail through Glide.
 */
package app.ui.binding;

import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brilano.control.R;
import com.kk.filehelper.bean.FileEntity;

import java.io.File;

public final class FileTypeBinding {

    @BindingAdapter("fileType")
    public static void loadFileTypeIcon(ImageView view, FileEntity entity) {
        switch (entity.fType) {
            case none:
                view.setImageResource(R.mipmap.ic_file_type_normal);
                break;
            case video:
                view.setImageResource(R.mipmap.ic_file_type_video);
                break;
            case mp3:
                view.setImageResource(R.mipmap.ic_file_type_mp3);
                break;
            case apk:
                view.setImageResource(R.mipmap.ic_file_type_apk);
                break;
            case wps_pdf:
                view.setImageResource(R.mipmap.ic_documents_pdf);
                break;
            case wps_ppt:
                view.setImageResource(R.mipmap.ic_ocuments_ppt);
                break;
            case wps_excel:
                view.setImageResource(R.mipmap.ic_documents_xls);
                break;
            case wps_word:
                view.setImageResource(R.mipmap.ic_documents_doc);
                break;
            case img:
                // Loads the file at entity.filePath. ALL keeps both the source and the resized
                // result in the disk cache, the memory cache stays on, and dontAnimate shows the
                // image without a fade.
                Glide.with(view.getContext())
                        .load(new File(entity.filePath))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(view);
                break;
            case txt:
                view.setImageResource(R.mipmap.ic_file_type_txt);
                break;

            // Types without a case leave whatever image the view already shows, which in a
            // recycled row can be the icon of an earlier item.
            default:
                break;
        }
    }
}
