/*
 * Plays one exercise's audio clips alongside a scrolling grid of its images. onCreate reads the
 * exercise number and item count from the intent, decrypts each file in that exercise's audio
 * folder into an mp3 copy, loads the matching drawables and gives the images to a GridAdapter in a
 * flexbox RecyclerView. The play button starts playTrack, which plays audioFiles[currentIndex],
 * scrolls to and shakes the matching grid item, and is called again by onCompletion to advance,
 * repeating each clip as the saved "count_p" value says. A grid tap plays one clip, or continues
 * the sequence from it when paused is set.
 */
package com.IxneNix.NooraniQaida.Activities;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.IxneNix.NooraniQaida.Adapters.GridAdapter;
import com.IxneNix.NooraniQaida.Interfaces.ItemClickListener;
import com.IxneNix.NooraniQaida.R;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class MainActivity extends AppCompatActivity implements ItemClickListener
{

    private GridAdapter mAdapter;
    MediaPlayer mediaPlayer;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AdView adView;
    ImageView bannerView ;
    /**
     * Exercise number from the "Position" extra, used both as the audio subfolder name and in the
     * resource names ex<position>_<n>.
     */
    int position = 0;
    /**
     * Item count passed as a string in the "Ex_items" extra and parsed by GetImagesFromDrawable.
     */
    String exercise_items = "";
    /**
     * Starts as the base audio directory, and GetFilesPathSdCard then replaces it with the
     * exercise subfolder, so it must be set before that call.
     */
    File audio_DIR;
    /**
     * Decrypted clips in sorted source order; currentIndex indexes this list and the recycler
     * position together.
     */
    ArrayList<File> audioFiles;
    ArrayList<Drawable> images;
    private RecyclerView mRecyclerView;
    /**
     * finished marks that playTrack ran past the last clip, so the play button restarts from 0.
     * paused is set when the play button starts the sequence and makes a grid tap continue the
     * sequence rather than play one clip.
     */
    Boolean stopped,finished, paused;
    TextView rate_btn;
    int currentIndex;
    /**
     * Number of repeats of the current clip already played, reset to 0 whenever currentIndex
     * advances.
     */
    int innercounter;
    /**
     * Extra plays per clip, kept in 0..5 by the rate button and stored under "count_p".
     */
    int repeatCount;
    ImageView p_btn;

    /**
     * Null until a load succeeds; onResume shows it, and the dismiss callback clears it and starts
     * the next load.
     */
    private InterstitialAd mInterstitialAd;
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Loads asynchronously, so mInterstitialAd stays null until onAdLoaded runs, and a failed load
     * leaves it null so onResume shows nothing.
     */
    private void requestNewInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
            {
                mInterstitialAd = interstitialAd;
                Log.i("TAG", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                Log.i("TAG", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }


    /**
     * The flags are Boolean wrappers, and giving them values here keeps the unboxing in !stopped
     * and !paused from meeting null.
     */
    public MainActivity()
    {
        stopped=false;
        finished=false;
        paused=false;
        currentIndex=0;
        innercounter=0;
    }

    /**
     * Advances the sequence. Example with repeatCount 2: the first play ends with innercounter 1
     * and replays, the next ends with 2 and replays, and the third reaches 3 == repeatCount+1, so
     * currentIndex moves on and innercounter goes back to 0, giving three plays per clip.
     */
    MediaPlayer.OnCompletionListener onCompletion=new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            // Returns the finished player to idle; playTrack then releases it before creating the
            // next one.
            mp.reset();
            // Reread on every completion, so a rate-button change takes effect from the next clip
            // end without restarting.
            prefs=getSharedPreferences("my pref",0);
            repeatCount=prefs.getInt("count_p",0);
            System.out.println("counterpos=="+repeatCount);

            if (repeatCount>0)
            {
                System.out.println("inner_counter=="+innercounter);
                innercounter=innercounter+1;
                if (innercounter==repeatCount+1)
                {
                    currentIndex=currentIndex+1;
                    innercounter=0;
                }

                playTrack();
                System.out.println("inner_counter=="+innercounter);
            }
            else
                {
                innercounter=0;
                currentIndex=currentIndex+1;
                playTrack();
                }

        }
    };




    /**
     * Each call appends "/<position>/" to audio_DIR, so a second call would nest the path.
     * listFiles returns null for a missing folder, and the resulting NullPointerException reaches
     * onCreate's catch, which shows "Files Not Found...".
     */
    public ArrayList<File> GetFilesPathSdCard()
    {
        ArrayList<File> file_list=new ArrayList<>();
        audio_DIR = new File(audio_DIR+"/"+position+"/");
        System.out.println("imagefolder=="+audio_DIR);

        File[] FileList = audio_DIR.listFiles();
        // File ordering compares pathnames character by character, so "10" sorts before "2"; that
        // order sets the clip indices.
        Arrays.sort(FileList);
        Log.d("Files", "Path: " + audio_DIR);
        Log.d("Files", "Size: "+ FileList.length);
        for (int j = 0; j < FileList.length; j++) {
            System.out.println("length=="+FileList.length);
            File temp=FileList[j];
            System.out.println("temp=="+temp);
            try {
                if (audio_DIR.exists()) {
                    // Output names are ex<position>_<j> with j from 0, the file's sorted index. A
                    // file whose decryption throws is logged and skipped, so later files take
                    // lower list indices.
                    file_list.add(decrypt_new(temp, "ex" + position + "_" + j));
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
        }
        System.out.println("Filesss=="+file_list);
        return  file_list;
    }

    /**
     * Loads drawables ex<position>_1 through ex<position>_N, where N is the parsed item count, so
     * list index i-1 holds item i; the adapter receives this list.
     */
    public ArrayList<Drawable> GetImagesFromDrawable()
    {
        ArrayList<Drawable> image_list=new ArrayList<>();
        int Last= Integer.parseInt(exercise_items);
         for (int i = 1; i <= Last; i++)
            {
                Drawable d = getResources().getDrawable(getResources().getIdentifier("ex" + position + "_" + i, "drawable", getPackageName()));
                image_list.add(d);
            }

        return  image_list;
    }


    /**
     * playTrack turns the flag on while clips play and off once the sequence ends.
     */
    public void KeepScreenOn(boolean on)
    {
        if(on)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Streams the encrypted file through an AES cipher in decrypt mode into NewOne/<output>.mp3,
     * overwriting any earlier copy. The bare "AES" transformation leaves mode and padding to the
     * provider default. mkdir creates only the last directory level, so its parent must already
     * exist.
     */
    public File decrypt_new(File input, String output) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException{

        File file_directory = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.IxneNix.NooraniQaida/files/NewOne/");
        if (!file_directory.isDirectory()) {
            file_directory.mkdir();
        }
        InputStream in = new FileInputStream(input);

        File outputfile= new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.IxneNix.NooraniQaida/files/NewOne/" + output + ".mp3");
        FileOutputStream out = new FileOutputStream(outputfile);
        String keytobytes = "YOUR_AES_KEY_16B";
        byte[] keyBytes=keytobytes.getBytes();
        SecretKeySpec sks = new SecretKeySpec(keyBytes,"AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE,sks);
        CipherOutputStream cos = new CipherOutputStream(out, cipher);
        int read;
        byte[] buffer = new byte[1024];

        // Copies in 1 KB chunks; the cipher may hold back a partial block until the stream closes.
        while ((read = in.read(buffer))!=-1){
            cos.write(buffer, 0, read);
        }

        in.close();
        out.flush();
        // Closing the CipherOutputStream runs the final cipher step, which writes the last block
        // and strips the padding, and it also closes the underlying file stream.
        cos.close();

        return  outputfile;
    }


    /**
     * Plays the clip at currentIndex, or, once the index passes the end, restores the play icon
     * and sets finished. A new player is created for each clip, and onCompletion calls this method
     * again to continue.
     */
    void playTrack()
    {
        try
        {
            KeepScreenOn(true);
            System.out.println("Posagain=="+currentIndex);
            if(currentIndex<audioFiles.size()) {

                p_btn.setBackgroundResource(R.drawable.pause_btn_pressed);
                System.out.println("Pos=="+currentIndex);
                // Each clip gets its own player, and the completion listener set below calls back
                // into this method. The previous player is released; a clip that cannot be
                // prepared is skipped.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // create returns null when the clip cannot be prepared. The branch below then
                // moves to the next index and recurses, so several bad clips in a row mean several
                // nested calls.
                mediaPlayer = MediaPlayer.create(this, Uri.fromFile(audioFiles.get(currentIndex)));
                if (mediaPlayer == null) {
                    innercounter = 0;
                    currentIndex = currentIndex + 1;
                    playTrack();
                    return;
                }
                mediaPlayer.setScreenOnWhilePlaying(true);

                try
                {System.out.println("aaa=="+currentIndex);
                    // Both branches scroll to currentIndex and differ only in what they log.
                    if( mRecyclerView.getChildAt(currentIndex)==null )
                    {
                        System.out.println("PosIN=="+currentIndex);

                        // The scroll is posted, so it runs after this method returns.
                        setPosition(currentIndex);
                    }
                    else
                        {
                            System.out.println("PosIN2=="+currentIndex);
                        setPosition(currentIndex);
                        }
                    // findViewHolderForAdapterPosition returns null while the item is off screen
                    // or not yet laid out, because the posted scroll has not run. The
                    // NullPointerException is caught, so only the shake is lost and playback still
                    // starts.
                    setShakeAnimation(mRecyclerView.findViewHolderForAdapterPosition(currentIndex).itemView);
                }
                catch(NullPointerException np)
                {
                    np.printStackTrace();
                }

                mediaPlayer.start();
                // Links back into the sequence; without this listener playback would stop after
                // this clip.
                mediaPlayer.setOnCompletionListener(onCompletion);
                finished = false;
            }
            else

                {
                // End of the list: screen-on is released and the flags are set so the next
                // play-button tap starts again from index 0.
                KeepScreenOn(false);
                p_btn.setBackgroundResource(R.drawable.play_btn_pressed);
                stopped = false;
                finished = true;
                paused = false;
                System.out.println("Posa=="+currentIndex);
                }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Any current player is released first, so the fresh MediaPlayer is not playing and the branch
     * depends only on stopped and paused. With paused unset, only the tapped clip plays and its
     * listener releases the player. With paused set, playTrack continues the sequence from the
     * tapped index.
     */
    @Override
    public void onClick(int pos, View view)
    {
        setShakeAnimation(view);
        if (mediaPlayer !=null)
        {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if ( mediaPlayer ==null )
        {
            mediaPlayer =new MediaPlayer();
        }
        System.out.println("value=="+stopped +" "+finished);
        if (!mediaPlayer.isPlaying() && !stopped && !paused)
        {
            mediaPlayer.setScreenOnWhilePlaying(true);
            System.out.println("here11");
            currentIndex = pos;
            // Releases the placeholder created above before create replaces it.
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(this, Uri.fromFile(audioFiles.get(pos)));
            if (mediaPlayer == null) {
                // On a clip that cannot be prepared the field stays null; the play button creates
                // a new player when it finds null.
                return;
            }
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    // Releases this single-clip player and leaves the field null instead of
                    // advancing to another clip.
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        } else if (!mediaPlayer.isPlaying() && !stopped && paused)
        {
            mediaPlayer.setScreenOnWhilePlaying(true);
            System.out.println("here22");
            currentIndex = pos;
            p_btn.setBackgroundResource(R.drawable.pause_btn_pressed);
            playTrack();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requests the action bar and then the fullscreen flag, both before setContentView.
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_main);

            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);


            requestNewInterstitial();

            rate_btn = findViewById(R.id.rate_btn);

        p_btn = findViewById(R.id.audio_btn);
        prefs=getSharedPreferences("my pref",0);
        prefsEditor = prefs.edit();
        // The fallback is repeatCount's current value, 0 on a new instance.
        repeatCount=prefs.getInt("count_p",repeatCount);
        System.out.println("counterInMainStart=="+repeatCount);
        rate_btn.setText(repeatCount+"");

            /////////////////////////////////////////////Setting up files//////////////////////////////////////////////
            mediaPlayer = new MediaPlayer();

                // Position defaults to 0, while Ex_items has no default and is parsed later.
                position = getIntent().getIntExtra("Position", 0);
                exercise_items = getIntent().getStringExtra("Ex_items");
                System.out.println("Ex_no=="+position+" "+ exercise_items);
                String state = Environment.getExternalStorageState();
                // Uses the app folder on external storage when it is mounted, and the cache
                // directory otherwise, so GetFilesPathSdCard looks under whichever one is chosen.
                if (Environment.MEDIA_MOUNTED.equals(state))
                {
                    audio_DIR = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.IxneNix.NooraniQaida/files/.Data_Audio_NQ/");
                }
                else
                {
                    audio_DIR = getCacheDir();
                }
                if (!audio_DIR.exists())
                {
                    audio_DIR.mkdirs();
                }
//////////////////////////////////////////Setting up Buttons//////////////////////////////////////////////////

        rate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                System.out.println("counterInMain=="+repeatCount);
                prefs=getSharedPreferences("my pref",0);
                prefsEditor = prefs.edit();
                repeatCount++;
                prefsEditor.putInt("count_p",repeatCount);
                prefsEditor.apply();
                rate_btn.setText(repeatCount+"");
                System.out.println("counterInMain2=="+repeatCount);

                if (repeatCount==6)
                {
                    repeatCount=0;
                    prefsEditor.putInt("count_p",repeatCount);
                    prefsEditor.apply();
                    rate_btn.setText("0");
                }

            }
        });


/////////////////////////////////////////////Play Pause Stop track/////////////////////////////////////////////

        p_btn.setBackgroundResource(R.drawable.play_btn_pressed);
                // A tap while nothing plays starts the sequence, from index 0 if finished and
                // otherwise at currentIndex. A tap while playing resets the player, which halts
                // the sequence because no completion fires. A later tap replays currentIndex from
                // its start and keeps innercounter.
                p_btn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    try
                    {
                        System.out.println("value1=="+stopped +" "+finished);

                        if (mediaPlayer == null)
                        {
                            mediaPlayer = new MediaPlayer();
                        }

                        if (!mediaPlayer.isPlaying() && !stopped)
                        {
                            mediaPlayer.setScreenOnWhilePlaying(true);
                            System.out.println("here1");
                            // Once the end has been reached, a new tap starts over from the first
                            // clip.
                            if(finished){currentIndex = 0;}
                            // Setting paused here makes later grid taps join the sequence instead
                            // of playing a single clip.
                            paused = true;
                            p_btn.setBackgroundResource(R.drawable.pause_btn_pressed);
                            playTrack();
                            } else if (mediaPlayer.isPlaying() && !stopped)
                            {
                            mediaPlayer.setScreenOnWhilePlaying(true);
                            System.out.println("here2");
                            // reset moves the player to idle, which stops audio without a
                            // completion event; paused is cleared so grid taps go back to
                            // single-clip mode.
                            mediaPlayer.reset();
                            stopped = false;
                            paused = false;
                            p_btn.setBackgroundResource(R.drawable.play_btn_pressed);
                            }
                            else
                            {
                                mediaPlayer.setScreenOnWhilePlaying(true);
                                paused = true;
                                System.out.println("here3");
                                stopped = false;
                                playTrack();
                                p_btn.setBackgroundResource(R.drawable.pause_btn_pressed);
                            }

                        }
                        catch (IllegalStateException e)
                        {
                            e.printStackTrace();
                        }

                    }
               });

//////////////////////////////////////////////Setting up Recycler View

        try
        {
            // Decrypts the clips before the images load; a missing audio folder ends the block
            // here with the toast below, before the grid is set up.
            audioFiles = GetFilesPathSdCard();

            images = GetImagesFromDrawable();
            System.out.println("Size=="+images.size());
            System.out.println("Size=="+audioFiles.size());

            bannerView=findViewById(R.id.banner);
            // The banner image is the resource ex<position>_title.
            Drawable d = getResources().getDrawable(getResources().getIdentifier("ex" + position + "_title","drawable", getPackageName()));bannerView.setImageDrawable(d);


            mRecyclerView = findViewById(R.id.recycler_view);
            // Items wrap row by row and are centred, so the grid's column count depends on item
            // width.
            FlexboxLayoutManager manager= new FlexboxLayoutManager(this);
            manager.setFlexWrap(FlexWrap.WRAP);
            manager.setFlexDirection(FlexDirection.ROW);
            manager.setAlignItems(AlignItems.STRETCH);
            manager.setJustifyContent(JustifyContent.CENTER);
            mRecyclerView.setLayoutManager(manager);
            mAdapter = new GridAdapter(this,images);
            // Grid taps arrive at onClick(int, View), whose position selects the clip in
            // audioFiles.
            mAdapter.setItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);

        }

        catch (NullPointerException e) {
            Toast.makeText(this.getApplicationContext(), "Files Not Found...", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }



    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Restores the play icon and frees the current player so audio does not continue after the
        // activity is gone.
        p_btn.setBackgroundResource(R.drawable.play_btn_pressed);
        stopped = false;
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Shows a loaded interstitial on each resume. The callback is attached before show; dismissal
     * clears the reference and loads another, while a failed show starts a new load and keeps the
     * current reference until it finishes.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if ( mInterstitialAd !=null)
        {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
            {
                @Override
                public void onAdDismissedFullScreenContent()
                {
                    mInterstitialAd = null;
                    requestNewInterstitial();
                    super.onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
                {
                    requestNewInterstitial();
                    super.onAdFailedToShowFullScreenContent(adError);
                }
            });
            mInterstitialAd.show(MainActivity.this);
        }
    }

    public void setShakeAnimation(View myView)
    {
        // Key frames shrink toward 0, so the view ends back at rest after one second.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(myView, "translationX", 0.0f, 25.0f, -25.0f, 25.0f, -25.0f, 15.0f, -15.0f, 6.0f, -6.0f, 0.0f);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }

    /**
     * Posting delays the scroll until the queued layout work has run, so it happens after the
     * caller returns.
     */
    public void setPosition(final int  pos)
    {

        // Scroll to the given item
        mRecyclerView.post(new Runnable()
        {
            @Override
            public void run()
            {
                mRecyclerView.scrollToPosition(pos);
                System.out.println("pos_main_resume==" + pos);
            }
        });
    }
}
