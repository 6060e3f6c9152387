package cube.ware.shixin.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cube.ware.shixin.R;

/**
 * Shows the current user's name, photo and QR code image.
 */
public class MyQRcodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView myMine;

    private TextView myName;
    private SimpleDraweeView myPhoto;
    private SimpleDraweeView myQRcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        // Data is reloaded on every resume, so changes to AppContext.user appear when returning to
        // this screen.
        super.onResume();
        initData();
    }

    private void initData() {
        myName.setText(AppContext.user.name);
        // user.face is used as an image URI for the drawee view.
        Uri myPhotoUri = Uri.parse(AppContext.user.face);
        myPhoto.setImageURI(myPhotoUri);
        Uri myQRcodeUri = Uri.parse("hehehe");
        myQRcode.setImageURI(myQRcodeUri);
    }

    private void initListener() {
        myMine.setOnClickListener(this);

    }

    private void initView() {
        setContentView(R.layout.activity_my_qrcode);
        TextView title = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        title.setText("二维码名片");
        myMine = (TextView) findViewById(R.id.common_title_bar_back_btn);
        myName = (TextView) findViewById(R.id.my_qrcode_nametext);
        myPhoto = (SimpleDraweeView) findViewById(R.id.mine_head_iv);
        myQRcode = (SimpleDraweeView) findViewById(R.id.my_qr_image);
        myMine.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_bar_back_btn:
                finish();
                break;
        }
    }

}
