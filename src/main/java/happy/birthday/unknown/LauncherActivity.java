/*
 * Runs a birthday greeting as a chain of stages, where each tap reveals the next one: bulbs fade
 * on, a song plays, a banner drops in, a cake appears and its candles light, and a dialog can
 * speak a greeting aloud. onCreate binds every view and hides the later-stage ones. It loads the
 * song and three animations, then attaches one click listener per stage. Most listeners post a
 * delayed Runnable on a new Handler that swaps the root gradient, hides the current button and
 * shows the next one. The stages share the song, the speech engine, the flags and the Animation
 * objects, and onDestroy frees the song and any speech engine.
 */
package happy.birthday.unknown;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

public class LauncherActivity extends AppCompatActivity {

    TextView turnOnLights, music, vol, dec, birthdayCake,message;
    /**
     * b1 to b5 start hidden and are only shown, with animations, by the delayed step of the lights
     * stage.
     */
    ImageView red, yellow, orange, pink, green, blue, banner, fire,b1,b2,b3,b4,b5;
    LinearLayout cakeLayout;
    TextToSpeech textToSpeech;
    GifImageView gifImage;
    /**
     * bulbsOn stops the lights stage from running twice. songPlaying mirrors whether the song is
     * playing. speechReady becomes true only once speech is ready with English.
     */
    boolean bulbsOn = false,songPlaying=false,speechReady = false;
    RelativeLayout rootLayout;
    /**
     * Created in onCreate and released in onDestroy, so it is usable for the whole life of the
     * screen.
     */
    MediaPlayer song;
    /**
     * Each Animation instance is assigned to more than one view, so the views animate with a
     * shared object rather than a copy each.
     */
    Animation uptodown, downtoup,ltr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        turnOnLights = findViewById(R.id.turnOnLights);
        music = findViewById(R.id.musicOn);
        vol = findViewById(R.id.noVol);
        dec = findViewById(R.id.decorate);
        red = findViewById(R.id.red_bulb);
        yellow = findViewById(R.id.yellow_bulb);
        orange = findViewById(R.id.orange_bulb);
        pink = findViewById(R.id.pink_bulb);
        green = findViewById(R.id.green_bulb);
        blue = findViewById(R.id.blue_bulb);
        banner = findViewById(R.id.banner);
        cakeLayout = findViewById(R.id.cakeLL);
        birthdayCake = findViewById(R.id.birthdayCake);
        gifImage = findViewById(R.id.cakeImageView);
        message = findViewById(R.id.message);
        fire = findViewById(R.id.fire);
        rootLayout = findViewById(R.id.rel);
        b1 = findViewById(R.id.b1);
        b2 = findViewById(R.id.b2);
        b3 = findViewById(R.id.b3);
        b4 = findViewById(R.id.b4);
        b5 = findViewById(R.id.b5);
        // Hiding everything past the first stage means the screen can only advance through the
        // click handlers below, in their set order.
        b1.setVisibility(View.INVISIBLE);
        b2.setVisibility(View.INVISIBLE);
        b3.setVisibility(View.INVISIBLE);
        b4.setVisibility(View.INVISIBLE);
        b5.setVisibility(View.INVISIBLE);
        dec.setVisibility(View.INVISIBLE);
        vol.setVisibility(View.INVISIBLE);
        music.setVisibility(View.INVISIBLE);
        message.setVisibility(View.INVISIBLE);
        fire.setVisibility(View.INVISIBLE);
        gifImage.setVisibility(View.INVISIBLE);
        birthdayCake.setVisibility(View.INVISIBLE);
        banner.setVisibility(View.INVISIBLE);
        // MediaPlayer.create returns an already prepared player, which is why the music stage can
        // call start() without a prepare step.
        song = MediaPlayer.create(this,R.raw.happy_birthday_instrumental);
        uptodown = AnimationUtils.loadAnimation(this,R.anim.uptodown);
        downtoup = AnimationUtils.loadAnimation(this,R.anim.downtoup);
        ltr = AnimationUtils.loadAnimation(this,R.anim.slide_left);
        // The lights stage swaps each bulb's background for a two-layer drawable and crossfades it
        // on, then moves on to the music stage.
        turnOnLights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // bulbsOn is set straight away, so repeat taps during the 2000 ms fade neither
                    // restart the bulbs nor post a second Runnable.
                    if (bulbsOn == false){
                        red.setBackgroundResource(R.drawable.animation_red);
                        // The cast holds only because animation_red is a transition drawable;
                        // startTransition(2000) fades from its first layer to its second over 2000
                        // ms, and the other five bulbs do the same.
                        TransitionDrawable redFade = (TransitionDrawable) red.getBackground();
                        redFade.startTransition(2000);
                        pink.setBackgroundResource(R.drawable.animation_pink);
                        TransitionDrawable pinkFade = (TransitionDrawable) pink.getBackground();
                        pinkFade.startTransition(2000);
                        yellow.setBackgroundResource(R.drawable.animation_yellow);
                        TransitionDrawable yellowFade = (TransitionDrawable) yellow.getBackground();
                        yellowFade.startTransition(2000);
                        green.setBackgroundResource(R.drawable.animation_green);
                        TransitionDrawable greenFade = (TransitionDrawable) green.getBackground();
                        greenFade.startTransition(2000);
                        blue.setBackgroundResource(R.drawable.animation_blue);
                        TransitionDrawable blueFade = (TransitionDrawable) blue.getBackground();
                        blueFade.startTransition(2000);
                        orange.setBackgroundResource(R.drawable.animation_orange);
                        TransitionDrawable orangeFade = (TransitionDrawable) orange.getBackground();
                        orangeFade.startTransition(2000);
                        turnOnLights.setBackgroundResource(R.drawable.background_btn_red);
                        bulbsOn = true;

                        // The 2000 ms delay matches the bulb fade length, so the balloons and
                        // music button appear just as the lights finish.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rootLayout.setBackgroundResource(R.drawable.gradient_1);

                                turnOnLights.setVisibility(View.INVISIBLE);
                                music.setVisibility(View.VISIBLE);
                                b1.setVisibility(View.VISIBLE);
                                // b2 and b3 share uptodown, b1 and b5 share ltr, and b4 alone uses
                                // downtoup; each is started once after all views hold it.
                                b1.setAnimation(ltr);
                                b2.setVisibility(View.VISIBLE);
                                b2.setAnimation(uptodown);
                                b4.setVisibility(View.VISIBLE);
                                b4.setAnimation(downtoup);
                                b3.setVisibility(View.VISIBLE);
                                b3.setAnimation(uptodown);
                                b5.setVisibility(View.VISIBLE);
                                b5.setAnimation(ltr);
                                uptodown.start();
                                ltr.start();
                                downtoup.start();
                            }
                        },2000);

                    }

            }
        });

        // Disabling the button keeps the song from being started again and stops more Runnables
        // from being queued for this stage.
        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                song.start();
                songPlaying = true;
                music.setEnabled(false);
                // vol is visible only for the 2000 ms before the Runnable below hides it together
                // with the music button.
                vol.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootLayout.setBackgroundResource(R.drawable.gradient_2);
                        music.setVisibility(View.INVISIBLE);
                        vol.setVisibility(View.INVISIBLE);
                        dec.setVisibility(View.VISIBLE);
                    }
                },2000);

            }
        });

        vol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // songPlaying is set with every start and pause, so each tap flips between paused
                // and playing.
                if (songPlaying){
                    song.pause();
                    songPlaying = false;
                    vol.setBackgroundResource(R.drawable.background_btn_black);
                }
                else{
                    song.start();
                    songPlaying = true;
                    vol.setBackgroundResource(R.drawable.background_btn);
                }
            }
        });

        // The button is disabled first, so a second tap can neither replay the banner drop nor
        // post another Runnable.
        dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dec.setEnabled(false);
                banner.setVisibility(View.VISIBLE);
                banner.setAnimation(uptodown);
                uptodown.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       dec.setVisibility(View.INVISIBLE);
                        rootLayout.setBackgroundResource(R.drawable.gradient_3);
                        birthdayCake.setVisibility(View.VISIBLE); 
                    }
                },2000);
            }
        });

        // The cake stage keeps its step in the button label, compared by exact text. The first tap
        // shows the cake and changes the label. A second tap waits 1500 ms, lights the flame and
        // disables the button, then after another 2000 ms (3500 ms in all) swaps the button for
        // the message. Any label text that matches neither string makes taps do nothing.
        birthdayCake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (birthdayCake.getText().toString().equals("Get Your Cake")){
                    gifImage.setVisibility(View.VISIBLE);
                    gifImage.setAnimation(uptodown);
                    cakeLayout.setBackgroundResource(R.drawable.background_btn);
                    uptodown.start();
                    birthdayCake.setText("Blow Candles");
                }
                else if (birthdayCake.getText().toString().equals("Blow Candles")){
                    // During this 1500 ms wait the label still reads Blow Candles and the button
                    // is still enabled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fire.setVisibility(View.VISIBLE);
                            fire.setAnimation(uptodown);
                            uptodown.start();
                            // The cast holds only because this background is a frame animation; it
                            // must be set before getBackground is read and started.
                            fire.setBackgroundResource(R.drawable.animation);
                            AnimationDrawable flameFrames = (AnimationDrawable) fire.getBackground();
                            flameFrames.start();
                            birthdayCake.setEnabled(false);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    birthdayCake.setVisibility(View.INVISIBLE);
                                    message.setVisibility(View.VISIBLE);

                                }
                            },2000);
                        }
                    },1500);


                }
            }
        });

        // Each tap on the message builds a new speech engine and a new dialog. The engine is shut
        // down again when the dialog's back button is used.
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The engine starts up asynchronously. Until onInit succeeds and English is
                // accepted, speechReady stays false and the speak button does nothing.
                textToSpeech = new TextToSpeech(LauncherActivity.this, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS){
                            // setLanguage reports missing data or no support through its return
                            // code rather than by throwing, so both codes are checked and any
                            // other result counts as ready.
                            int result = textToSpeech.setLanguage(Locale.ENGLISH);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED){
                                Toast.makeText(LauncherActivity.this,"Language Not Supported! Sorry!",Toast.LENGTH_LONG).show();
                            }
                            else{
                                speechReady = true;
                            }
                        }
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(LauncherActivity.this);
                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(LauncherActivity.this);
                // Inflated with no parent because the dialog supplies the container through
                // setView.
                View messageView = layoutInflaterAndroid.inflate(R.layout.message_layout, null, false);

                final Button btn = messageView.findViewById(R.id.btnBack);
                final TextView google = messageView.findViewById(R.id.GoogleSound);

                builder.setView(messageView);

                final AlertDialog alertDialog = builder.create();
                // getWindow is read after create so the window exists; the slide style is set
                // before show so it applies to the opening animation.
                alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlide;
                alertDialog.show();
                // With cancelling off, back presses and outside touches leave the dialog open, so
                // btnBack is the only way to close it and to free the engine.
                alertDialog.setCancelable(false);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // stop ends any speech in progress; after shutdown this engine instance
                        // cannot speak again, and a later message tap creates a fresh one.
                        textToSpeech.stop();
                        textToSpeech.shutdown();
                        alertDialog.cancel();
                    }
                });
                google.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps before onInit has succeeded with English are ignored. QUEUE_FLUSH
                        // drops queued speech, so repeat taps restart the greeting rather than
                        // stacking copies.
                        if (speechReady){
                            textToSpeech.speak("Hello Jane Doe! Wish you many many happy returns of the day... Besi nakhabi nohole pet beya hobo.. muk akou abar party dibi",TextToSpeech.QUEUE_FLUSH,null);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The song and the speech engine belong to this screen, so they go with it.
        song.release();
        // textToSpeech stays null unless the message has been tapped at least once, so it is
        // checked before shutdown.
        if (textToSpeech != null){
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

}
