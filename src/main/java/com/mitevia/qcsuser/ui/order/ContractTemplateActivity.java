/*
 * Downloads a PDF into the cache directory and renders every page as a full-width bitmap in a
 * vertical LinearLayout. The title and URL come from the intent. The xUtils callback hands the
 * saved file to showPdf. onFinished hides the spinner once the request ends, whatever the outcome.
 * A failed download and a failed render both end in the same toast.
 */
package com.mitevia.qcsuser.ui.order;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.SwipeBackActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.io.File;

/**
 * Shows a PDF (extras "pdfUrl" and "title"): the file is downloaded and each page is drawn
 * below the last.
 */
@ContentView(R.layout.activity_contract_template)
public class ContractTemplateActivity extends SwipeBackActivity {
    @ViewInject(R.id.ll_pages)
    private LinearLayout ll_pages;
    @ViewInject(R.id.progress)
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("pdfUrl");
        RequestParams params = new RequestParams(url);
        // The file name is fixed, so each download overwrites the previous contract in the cache.
        params.setSaveFilePath(new File(getCacheDir(), "contract.pdf").getAbsolutePath());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                showPdf(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("文件加载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after onSuccess or onError. Because showPdf runs inside onSuccess, the
                // spinner stays visible until every page has been drawn.
                progress.setVisibility(View.GONE);
            }
        });
    }

    private void showPdf(File file) {
        // try-with-resources closes the renderer, which also closes the descriptor it was given.
        // Any exception, such as a file that is not a PDF, shows the toast, and pages already
        // added stay on screen.
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Keeps the page's aspect ratio at screen width using integer division. For
                // example, width 1080 and a 595 by 842 page give 1080 * 842 / 595 = 1528 pixels
                // high.
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                // render only draws the page content, so without a white fill the areas behind it
                // would stay transparent.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page must be closed
                // before openPage is called for the next one.
                page.close();
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                ll_pages.addView(imageView);
            }
        } catch (Exception e) {
            ToastUtil.showToast("文件加载失败");
        }
    }
}
