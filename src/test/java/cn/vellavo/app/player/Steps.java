/*
 * Sets up what the player tests need and walks them through the screens. mp3Decoder registers a
 * decoder so the service's ExoPlayer can play MP3. openBook and play go from the main screen to a
 * chapter's player, and open does the same from an AudioBean. pass, plays and row wait by moving
 * the main looper's clock in 100 ms steps, tap lets the looper run after a click, and
 * AppHost.startNext gives each screen a step starts.
 */
package cn.vellavo.app.player;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.exoplayer2.Player;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BookActivity;
import cn.vellavo.app.activity.PlayerActivity;
import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.service.AudioService;

import static org.robolectric.Shadows.shadowOf;

/** Steps the player tests share: the device's MP3 decoder, time passing, the way to a book and its player. */
final class Steps {
    /**
     * Only static steps; no instances.
     */
    private Steps() {
    }

    /** The device's MP3 decoder: each MPEG-1 Layer III frame (1152 samples, mono) becomes silence. */
    static void mp3Decoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG);
        // The codec list then offers a decoder named "mp3.decoder" for audio/mpeg, the name that
        // addDecoder below gives its behaviour to.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("mp3.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build());
        // Input and output buffers hold 4096 bytes each. Every call takes all queued input as one
        // frame and writes 2304 zero bytes, that is 1152 samples at two bytes each.
        ShadowMediaCodec.addDecoder("mp3.decoder", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> {
            // An empty input buffer gives no output.
            if (!in.hasRemaining()) return;
            in.position(in.limit());
            out.put(new byte[2304]);
        }));
    }

    /** Runs the main looper while its clock moves on, until the condition holds. */
    static boolean pass(BooleanSupplier condition, long millis) {
        return AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, millis);
    }

    /** The service plays the chapter at index pos of its list, its source prepared. */
    static boolean playing(AudioService.AudioBinder audio, int pos) {
        return audio.getListPos() == pos && audio.getMediaPlayer().getPlaybackState() == Player.STATE_READY
                && audio.getMediaPlayer().getPlayWhenReady();
    }

    /**
     * Right after a step that loads the chapter at index pos: its player goes on to STATE_READY and plays, seen
     * as it happens, as a two-second chapter may end and the next one start between two looks.
     */
    static boolean plays(AudioService.AudioBinder audio, int pos) {
        // An array, so the listener can change it. It starts from the present state, so a player
        // that is already playing counts.
        boolean[] ready = {playing(audio, pos)};
        audio.getMediaPlayer().addListener(new Player.EventListener() {
            @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // OR-ing keeps a sighting of STATE_READY with playWhenReady, even if the chapter
                // ends and the next one starts before the next look.
                ready[0] |= playWhenReady && playbackState == Player.STATE_READY;
            }
        });
        // A wrong list position answers false at once, without waiting.
        return audio.getListPos() == pos && pass(() -> ready[0], 10000);
    }

    /** A tap, then the main looper runs (ButterKnife takes no second tap before that). */
    static void tap(View view) {
        view.performClick();
        AppHost.waitFor(() -> true, 0);
    }

    static View row(RecyclerView rv, int position) {
        // Scrolling first lets the list bind the row. If the row is still unbound after the wait,
        // the lookup gives null and the call throws NullPointerException.
        rv.scrollToPosition(position);
        pass(() -> rv.findViewHolderForAdapterPosition(position) != null, 10000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** From the main screen: the Discover tab's first book (西游记, 1001) with its first page of chapters. */
    static BookActivity openBook(Activity main) throws Exception {
        RecyclerView books = main.findViewById(R.id.booklistRv);
        AppHost.waitFor(() -> books.getChildCount() > 0, 10000);
        tap(row(books, 0).findViewById(R.id.listLl));
        BookActivity book = (BookActivity) AppHost.startNext();
        // More than two items means at least one chapter row past the two rows that come before
        // the chapters.
        AppHost.waitFor(() -> book.chaplistRv.getAdapter().getItemCount() > 2, 10000);
        return book;
    }

    /** The player for the chapter at row of the book page (the chapters start at row 2). */
    static Activity play(BookActivity book, int row) throws Exception {
        tap(row(book.chaplistRv, row).findViewById(R.id.chapRl));
        return AppHost.startNext();
    }

    /** The player for a chapter, as a listening-history row opens it. */
    static Activity open(Activity main, AudioBean audio) throws Exception {
        main.startActivity(new Intent(main, PlayerActivity.class).putExtra("audioinfo", audio));
        return AppHost.startNext();
    }

    /** Signs the test account in on the login screen. */
    static void login(Activity user) {
        ((TextInputLayout) user.findViewById(R.id.logNameTil)).getEditText().setText("13800000000");
        ((TextInputLayout) user.findViewById(R.id.logPwdTil)).getEditText().setText("123456");
        tap(user.findViewById(R.id.logBtn));
    }
}
