package cube.ware.shixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cube.ware.shixin.R;
import cube.ware.shixin.ui.utils.SmileUtils.Emoticon;

import java.util.List;

public class ExpressionAdapter extends ArrayAdapter<Emoticon> {

    /**
     * getView below inflates its own row layout and does not use textviewid.
     */
    public ExpressionAdapter(Context context, int textviewid, List<Emoticon> datas){
        super(context,textviewid, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled row. The layout must contain iv_expression.
            convertView = View.inflate(getContext(), R.layout.new_chat_expression_row,
                    null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_expression);
        Emoticon emoticon = getItem(position);
        iv.setImageResource(emoticon.resId);
        return convertView;
    }

}
