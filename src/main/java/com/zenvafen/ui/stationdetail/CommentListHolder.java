/*
 * Fills one comment row: the reviewer's nickname, the comment text, a star rating and a portrait
 * image. The constructor looks up the four child views once, and bindData copies a CommentBean's
 * fields into them each time the adapter rebinds the row. A null bean only blanks the two text
 * fields.
 */
package com.zenvafen.ui.stationdetail;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvafen.R;
import com.zenvafen.domain.detail.CommentBean;
import com.zenvafen.ui.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class CommentListHolder extends BaseViewHolder {
    private RatingBar ratingBar;
    private TextView userNick;
    private TextView content;
    private SimpleDraweeView potrait;

    public CommentListHolder(View view) {
        super(view);
        ratingBar   = view.findViewById(R.id.comment_rating);
        userNick    = view.findViewById(R.id.comment_nick_name);
        content     = view.findViewById(R.id.comment_content);
        potrait     = view.findViewById(R.id.comment_portrait);
    }

    public void bindData(CommentBean bean) {
        // With no bean, only the text views are reset; the rating bar and portrait are not touched
        // on this path.
        if(bean == null){
            setTextView(content,"");
            setTextView(userNick,"");
        }else{
            setTextView(content,bean.commentMsg);
            setTextView(userNick,bean.username);
            ratingBar.setRating(bean.star);
            // Indicator mode makes the rating bar display-only, so a tap cannot change the shown
            // stars.
            ratingBar.setIsIndicator(true);
            // headimg is passed as a URI string to the drawee view, which loads the image from it.
            potrait.setImageURI(bean.headimg);
        }
    }
}
