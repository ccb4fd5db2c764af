/*
 * Keeps a draggable floating icon drawn over other apps. onStartCommand reads icon choice, size
 * and last position from the "FloaterSettings" preferences and, while service_started is false,
 * builds an ImageView, adds it to the window manager as an overlay and sets the flag. Dragging
 * moves the icon and saves its position; a tap opens FloaterWindow and hides the icon, which
 * FloaterWindow shows again through the static chatHead. A long press hides the icon and posts an
 * ongoing notification whose tap starts this service again, so the next onStartCommand removes the
 * hidden view and builds a fresh one.
 */
package zennevik.styllauncher;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.FileInputStream;

public class FloaterService extends Service {
    private WindowManager windowManager;
    /**
     * Static so FloaterWindow can make the icon visible again after its own window closes.
     */
    public static ImageView chatHead;
    SharedPreferences floater;
    SharedPreferences.Editor edit;
    NotificationManager notificationManager;
    TypedArray icon_values;
    Bitmap bit;
    Bitmap bt;
    String floater_icon_size;
    int floater_icon_value;
    int floater_x,floater_y;
    /**
     * Stops repeated start commands from adding a second icon while one is showing; the long press
     * and Notifications reset it.
     */
    Boolean service_started=false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Maps floater_icon_value to drawable resources; value 10 instead selects the custom image
        // file floater.png.
        icon_values = getResources().obtainTypedArray(R.array.floater_icon_values);
        floater = getApplicationContext().getSharedPreferences("FloaterSettings", Context.MODE_PRIVATE);
        edit = floater.edit();
        try {
            floater_icon_value = floater.getInt("FloaterIconValue", 0);
            floater_icon_size = floater.getString("FloaterIconSize", "32dp");
            // These keys must match the ones the touch handler writes, including the lower-case y
            // in "Floatery".
            floater_x=floater.getInt("FloaterX",10);
            floater_y=floater.getInt("Floatery",100);
        }catch(Exception e){ }
        if(!service_started) {
            // The icon this service built before, which a long press hid, is still attached to
            // the window manager: it goes first.
            if (windowManager != null) windowManager.removeView(chatHead);
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            chatHead = new ImageView(this);
            if (floater_icon_value == 10) {
                bit = getBitmap("floater.png");
            } else {
                bit = BitmapFactory.decodeResource(getResources(), icon_values.getResourceId(floater_icon_value, 0));
            }
            // One value serves as width and height, so the icon is always scaled to a square.
            int dimen1 = (int) DimensionConverter.stringToDimension(floater_icon_size, getResources().getDisplayMetrics());
            bt = Bitmap.createScaledBitmap(bit, dimen1, dimen1, true);
            chatHead.setImageBitmap(bt);
            // The TYPE_PHONE overlay floats above other apps; FLAG_NOT_FOCUSABLE sends key input
            // to the window beneath.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            // Top-left gravity makes x and y pixel offsets from the top-left corner of the screen.
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = floater_x;
            params.y = floater_y;
            windowManager.addView(chatHead, params);
            service_started = true;
            try {
                chatHead.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                private WindowManager.LayoutParams paramsF = params;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Returning false leaves the event unconsumed, so the click and long-click
                    // listeners still fire; a move past the touch slop is a drag and reaches the
                    // view as a cancel, so neither fires after it. New position = position at DOWN
                    // + pointer travel. For example, x 10 with a 40 px drag right gives 50.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            initialX = paramsF.x;
                            initialY = paramsF.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            paramsF.x = initialX + (int) (event.getRawX() - initialTouchX);
                            paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);
                            windowManager.updateViewLayout(chatHead, paramsF);
                            // Saved on every move event so the next start puts the icon where it
                            // was last dropped.
                            edit.putInt("FloaterX", paramsF.x).commit();
                            edit.putInt("Floatery", paramsF.y).commit();
                            int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                            if (Math.abs(paramsF.x - initialX) > slop || Math.abs(paramsF.y - initialY) > slop)
                                event.setAction(MotionEvent.ACTION_CANCEL);
                            break;
                    }
                    return false;
                }
            });
                chatHead.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(FloaterService.this, FloaterWindow.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        FloaterService.this.startActivity(intent);
                        // Hidden while FloaterWindow is open so the icon does not sit on top of
                        // it.
                        chatHead.setVisibility(View.GONE);
                    }
                });
                chatHead.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Notifications();
                        service_started=false;
                        // A long click returning false lets the tap handler fire when the finger
                        // lifts; removing the click listener keeps that release from also opening
                        // FloaterWindow.
                        chatHead.setOnClickListener(null);
                        chatHead.setVisibility(View.GONE);
                        return false;
                    }
                });
            } catch (Exception e) { }
        }
        // After the system kills the service it may restart it with a null intent, which this
        // method never reads.
        return START_STICKY;
    }
    public Bitmap getBitmap(String imageName) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(getFileStreamPath(imageName));
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    /**
     * The notification's tap intent targets this service itself, so tapping it runs onStartCommand
     * with service_started false and rebuilds the icon. The notification uses id 2.
     */
    public void Notifications() {
        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(this);
        localBuilder.setContentIntent(
                PendingIntent.getService(this, 0, new Intent(new Intent(this, FloaterService.class))
                        , 0));
        localBuilder.setSmallIcon(R.raw.floater);
        localBuilder.setAutoCancel(true);
        localBuilder.setContentTitle("Floater is Here");
        localBuilder.setContentText("Tap to enable Floater");
        localBuilder.setTicker("Floater is Here");
        localBuilder.setOngoing(true);
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        this.notificationManager.notify(2, localBuilder.build());
        service_started=false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay so no floating view outlives the service; cancelAll clears every
        // notification this app has posted.
        if (chatHead != null) windowManager.removeView(chatHead);
        if (notificationManager != null) {
            notificationManager.cancelAll();
            service_started=false;
        }

    }
}
