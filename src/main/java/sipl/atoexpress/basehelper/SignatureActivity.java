/*
 * Hosts a SignaturePad view, built in code, inside the layout's signaturePad frame. Touches add
 * lines to one Path, and the pad records whether any line was drawn. Save refuses an empty pad
 * with a toast; otherwise it renders the whole view into PNG bytes for the caller. Clear resets
 * the path and the empty flag together, so a cleared pad must be signed again before it can be
 * saved.
 */
package sipl.atoexpress.basehelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

import sipl.atoexpress.R;

/**
 * A pad to sign on. Save returns RESULT_OK with "status" = "done" and "draw" = the signature as PNG
 * bytes; Clear wipes the pad.
 */
public class SignatureActivity extends AppCompatActivity {

    SignaturePad signaturePad;
    Button btnClear, btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getControls must run after setContentView, since it looks up the frame and the buttons
        // in this layout.
        setContentView(R.layout.activity_signature);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Signature");
        }
        getControls();

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturePad.clear();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lone tap only moves the path and draws nothing, so it leaves the pad empty and
                // still blocks saving.
                if (signaturePad.isEmpty()) {
                    Toast.makeText(SignatureActivity.this, "Please sign before saving.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("status", "done");
                // The bytes are the view exactly as drawn, white background included.
                intent.putExtra("draw", signaturePad.toPng());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void getControls() {
        FrameLayout padHolder = (FrameLayout) findViewById(R.id.signaturePad);
        signaturePad = new SignaturePad(this);
        // MATCH_PARENT in both directions makes the pad fill the frame, which also fixes the pixel
        // size of the PNG that toPng produces.
        padHolder.addView(signaturePad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        btnClear = (Button) findViewById(R.id.btnClear);
        btnSave = (Button) findViewById(R.id.btnSave);
    }

    /**
     * Draws the strokes that the finger makes, in black on white.
     */
    static class SignaturePad extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Becomes false once a move or up event has added a segment; only clear sets it back to
         * true.
         */
        private boolean empty = true;

        SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN starts a new sub-path at the touch point without drawing, so separate
                    // strokes are not joined to one another.
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                // UP falls through to the MOVE case, so the last point of the stroke is joined
                // too.
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    empty = false;
                    break;
                default:
                    // Other actions, such as a cancel, are not consumed and cause no redraw.
                    return false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Filling white on every draw gives the exported PNG an opaque white background
            // instead of transparency.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        boolean isEmpty() {
            return empty;
        }

        byte[] toPng() {
            // Clamping each side to at least 1 keeps createBitmap from throwing when the view has
            // not been laid out yet and has zero size.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            // draw runs onDraw onto the bitmap's canvas, so the image matches what is on screen.
            draw(new Canvas(bitmap));
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        }
    }
}
