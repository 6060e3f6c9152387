/*
 * Shows the current user's name, avatar and a QR code rendered from the user's email. onCreate
 * finds the views and sets the back listener once. initData runs on every onResume, so changes to
 * AppContext.user appear when the screen comes back to the front. ZXing encodes the email into a
 * BitMatrix, which is copied pixel by pixel into a black-and-white bitmap.
 */
package cube.ware.shixin.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cube.ware.shixin.R;
import cube.ware.shixin.utils.LogUtil;

public class MyQRcodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;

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
        super.onResume();
        // Placing this in onResume rather than onCreate regenerates the name, avatar and QR code
        // each time the screen returns.
        initData();
    }

    private void initData() {
        myName.setText(AppContext.user.name);
        Uri myPhotoUri = Uri.parse(AppContext.user.face);
        myPhoto.setImageURI(myPhotoUri);
        // The QR code holds the account's email, by which 添加好友 finds users; it fills the image view.
        int size = myQRcode.getLayoutParams().width;
        try {
            // size is the image view's layout width in pixels, so the layout must give that view a
            // fixed positive width. The square matrix is size by size modules of output.
            BitMatrix matrix = new QRCodeWriter().encode(AppContext.user.email, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int i = 0; i < pixels.length; i++) {
                // Pixels are row-major: index i maps to x = i % size and y = i / size. With size
                // 200, i = 450 gives x = 50, y = 2.
                pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
            }
            // On WriterException the view keeps what it showed before, and only a log line is
            // written.
            myQRcode.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            LogUtil.e("二维码生成失败：" + e.getMessage());
        }
    }

    private void initListener() {
        mBackBtn.setOnClickListener(this);

    }

    private void initView() {
        setContentView(R.layout.activity_my_qrcode);
        TextView title = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        title.setText("二维码名片");
        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        myName = (TextView) findViewById(R.id.my_qrcode_nametext);
        myPhoto = (SimpleDraweeView) findViewById(R.id.mine_head_iv);
        myQRcode = (SimpleDraweeView) findViewById(R.id.my_qr_image);
        mBackBtn.setVisibility(View.VISIBLE);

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
