/*
 * Binds a link card. It shows the category name, then asks WebviewCardWork for the link. If this
 * model still owns the view, it replaces the title and loads the URL into the WebView. A category
 * must be set, as its name is read right away.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.ralvotor.whitelabel.entity.Category;
import com.rnv.tgnews.R;

import base.kit.app.webview.WebviewCardWork;

/** Design 24: the category's web link, titled and shown in a WebView. */
public abstract class WeblinkEpoxyModel extends EpoxyModelWithHolder<WeblinkEpoxyModel.Holder> {
    Category category;
    WebviewCardWork webviewCardWork;

    @Override
    public void bind(Holder holder) {
        holder.title.setText(category.Name);
        // Tagged before the request, so late replies for a recycled view fail the checks below.
        holder.itemView.setTag(this);
        webviewCardWork.load(category, reply -> {
            if (holder.itemView.getTag() != this) return;
            org.json.JSONObject link = reply.optJSONObject("data");
            if (link == null) {
                // A reply without data shows the failure text in place of the title.
                holder.title.setText(R.string.nfm_load_failed);
                return;
            }
            holder.title.setText(link.optString("title"));
            // A missing url field loads the empty string.
            holder.webView.loadUrl(link.optString("url"));
        }, error -> {
            if (holder.itemView.getTag() == this) holder.title.setText(R.string.nfm_load_failed);
        });
    }

    static class Holder extends EpoxyHolder {
        View itemView;
        TextView title;
        WebView webView;

        @Override
        protected void bindView(View itemView) {
            this.itemView = itemView;
            title = itemView.findViewById(R.id.weblink_title);
            webView = itemView.findViewById(R.id.weblink_webview);
        }
    }
}
