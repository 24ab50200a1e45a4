/*
 * Shows one student's versus record list under a header with win, loss and draw counts, and plays
 * each record's audio, which is stored as several segments played in turn. onCreateView injects
 * the views, then initViews wires the listeners and loadData sends the first type-150 page request
 * and builds the player and adapter. onRequestResult replaces or appends records, advances
 * pageIndex and ends the refresh and load indicators. Playback state is shared by playingRecord,
 * playingArc, basePosition, totalDuration and resumeIndex: playRecord sums the segment lengths,
 * playSegment chains segments through completion callbacks, a polling thread draws progress, and
 * the adapter reattaches the arc when a row is rebound. The header's button asks for a course id
 * (type 159) and starts a lesson through pkLauncher.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.refresh.autoload.PullToRefreshLayout;
import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenPkRecordActivity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.PkCourseIdEntity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentRecordEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.ui.ProgressArc;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.LessonAudioLoader;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Acts as the click listener for the header views and for every row's play arc, as well as the
 * refresh, load-more and request callback.
 */
public class StudentPkRecordFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener, RequestCallback
{
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_USER_ID = "UID";
    private static final String ARG_ENTITY = "key_entity";

    @ViewInject(R.id.tv_record)
    TextView summaryText;
    @ViewInject(R.id.tv_record_more)
    TextView moreText;
    @ViewInject(R.id.ll_record_tip)
    LinearLayout tipLayout;
    @ViewInject(R.id.ib_pk)
    ImageButton pkButton;
    @ViewInject(R.id.rl_refresh_view)
    private PullToRefreshLayout refreshLayout;
    @ViewInject(R.id.pullable_list_view)
    private PullableListView listView;
    private View headView;
    private RecordAdapter recordAdapter;

    private long userId;
    private StudentInfoEntity studentInfo;
    /**
     * Set in onAttach; initViews, loadData and the adapter use it, so they rely on the fragment
     * being attached first.
     */
    private Context context;
    private boolean dataLoaded;
    private boolean viewReady;//布局已经加载
    /**
     * True between onStop and onResume; while it is set, a finished segment records resumeIndex
     * instead of starting the next one.
     */
    private boolean stopped = false;

    /**
     * Created in loadData and released and nulled in onDestroyView, so each new view gets its own
     * loader.
     */
    public LessonAudioLoader pkLauncher;
    private AudioPlayer audioPlayer;
    private MediaPlayerController. PlaybackListener playerCallback;
    private ProgressArc playingArc;
    private Thread playThread;
    /**
     * Record whose audio is current, matched with equals against row tags to choose between
     * toggling and starting anew and to pick the row that shows progress; cleared on finish, stop
     * and onStop.
     */
    private StudentRecordEntity playingRecord;
    /**
     * Sum of the lengths of the segments before the current one, added to the player position so
     * progress spans the whole record.
     */
    private int basePosition = 0;
    /**
     * Sum of all segment lengths of the playing record, e.g. spans [3000, 2000, 5000] give 10000.
     */
    private int totalDuration = 0;
    /**
     * Index of the segment to play next when one ended while paused or stopped; togglePlayback
     * restarts from it.
     */
    private int resumeIndex = 0;
    private int playIcon = R.drawable.mclass_gray_play;
    private int pauseIcon = R.drawable.mclass_gray_pause;


    /**
     * Page to ask for next; a result that arrives while it is 0 replaces the list instead of
     * extending it.
     */
    private int pageIndex = 0;
    private ArrayList<StudentRecordEntity> records = new ArrayList<>();

    /**
     * Switched to "TA" in loadData when the shown user is not the signed-in user.
     */
    private String ownerLabel = "我";
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment StudentPkRecordFragment.
     */
    public static StudentPkRecordFragment newInstance(long userId, StudentInfoEntity information) {
        // Values go in the arguments Bundle so they are restored when the system recreates the
        // fragment.
        StudentPkRecordFragment fragment = new StudentPkRecordFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        args.putSerializable(ARG_ENTITY, information );
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Without arguments userId stays 0 and studentInfo null, so loadData skips the summary.
        if (getArguments() != null) {
            userId = getArguments().getLong(ARG_USER_ID);
            studentInfo = (StudentInfoEntity)getArguments().getSerializable(ARG_ENTITY);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_student_pk_record, container, false );
        ViewUtils.inject(this, view);
        // Inflated against listView only for layout parameters; injecting it separately binds the
        // fields whose views are in the header layout.
        headView = inflater.inflate(R.layout.student_record_head, listView, false);
        ViewUtils.inject(this, headView);
        // initViews needs the injected views, and loadData adds headView to the list, so both must
        // follow the two inject calls.
        initViews();
        loadData();

        return view;
    }

    @Override
    protected void onFragmentPause()
    {
        super.onFragmentPause();
        if ( viewReady && audioPlayer != null && audioPlayer.isPlaying() )
        {
            audioPlayer.pause();
        }
    }

    @Override
    public void initViews()
    {
        super.initViews();
        viewReady = true;
        pkButton.setOnClickListener( this );
        tipLayout.setOnClickListener( this );
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        // Footer and pull-down header take the list's background color so they blend in.
        int color = ContextCompat.getColor(context, R.color.question_gray_bg);
        listView.getFooterView().setBackgroundColor( color );
        refreshLayout.findViewById( R.id.head_view ).setBackgroundColor(color);

    }

    @Override
    public void loadData()
    {
        super.loadData();
        dataLoaded = true;
        // The cast requires the hosting activity to be a StudentInfoFragmentActivity, or it throws
        // ClassCastException.
        pkLauncher = new LessonAudioLoader((StudentInfoFragmentActivity)context);
        // Requests page 0, also when the view is created again after more pages were loaded, so
        // its result replaces the records. A successful result moves pageIndex to 1, so the next
        // load-more asks for page 1.
        pageIndex = 0;
        this.execute(RequestFactory.create(150, userId, 0), this);
        if ( studentInfo != null ){
            updateSummary();
        }
        if ( userId != OwnApplicationLike.getUserId() )
        {
            ownerLabel = "TA";
        }
        initPlayer();
        recordAdapter = new RecordAdapter();
        // The header is added before setAdapter, so it sits above the records.
        listView.addHeaderView( headView );
        listView.setAdapter(recordAdapter);
        refreshLayout.setRefreshEnabled( true );

    }

    private void updateSummary(){
        // Counts appear in the default style with small dark gray labels, e.g. win 3, lost 1, draw
        // 0 show as "3胜 1负 0平".
        summaryText.setText( Html.fromHtml(studentInfo.pk_win_count + "<font color='#3C3C3C'><small>胜</small> </font>"
                + studentInfo.pk_lost_count + "<font color='#3C3C3C'><small>负</small> </font>"
                + studentInfo.pk_draw_count + "<font color='#3C3C3C'><small>平</small></font>"));
        // The "more" link is hidden when viewing another user, matching onClick, which opens the
        // record page only for one's own records.
        if ( OwnApplicationLike.getUserId() != userId )
        {
            moreText.setVisibility( View.GONE );
        }
    }

    @Override
    public void onClick( View v ) {
        super.onClick( v );
        switch ( v.getId() )
        {
            // Each row's arc carries its record as tag (set in bindItem); tapping the playing
            // record pauses or resumes, any other starts from its first segment.
            case R.id.ib_record_icon:
                //播放录音
                final StudentRecordEntity item = (StudentRecordEntity) v.getTag();
                if ( playingRecord != null && playingRecord.equals( item ) )
                {
                    togglePlayback( (ProgressArc)v );
                }
                else
                {

                    playRecord( (ProgressArc)v );
                }
                break;
            case R.id.ll_record_tip:
                // The tip and the versus button both need this purview; without it a join-member
                // dialog shows and nothing else happens.
                if ( !PurviewUtil.hasPurviewOrBasic( "ZHL_ORALTEST" ) )
                {
                    DialogHelper.showJoinMemberDialog( context, false, null, "练口语" );
                    break;
                }
                if ( userId == OwnApplicationLike.getUserId() ){
                    SpokenPkRecordActivity.start( context );
                }
                break;
            case R.id.ib_pk:
                if ( !PurviewUtil.hasPurviewOrBasic( "ZHL_ORALTEST" ) )
                {
                    DialogHelper.showJoinMemberDialog( context, false, null, "练口语" );
                    break;
                }
                // Audio is stopped before the lesson is fetched; the loading shown here is hidden
                // in onRequestResult or onRequestFailed.
                audioPlayer.stop();
                this.showLoading();
                this.execute(RequestFactory.create(159, userId), this);
                com.umeng.f.a_2.a(context, "class_operate", "type", "PK一下");
                break;
            default:

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        // Stopping and clearing playingRecord means a tap after returning starts the record over
        // instead of resuming.
        audioPlayer.stop();
        playingRecord = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        // Player and loader are released with the view; loadData makes a new loader and calls
        // initPlayer again when the view is rebuilt.
        audioPlayer.release();
        pkLauncher.release();
        pkLauncher = null;
        super.onDestroyView();
    }

    //region 录音播放控制
    private void initPlayer()
    {
        // Attached to the player by playSegment before each segment starts.
        playerCallback = new MediaPlayerController.PlaybackListener()
        {
            @Override
            public void onStopped()
            {
                if ( playingArc != null )
                {
                    // Puts the arc back into its idle look: default style, no progress, play icon.
                    playingArc.setStyle( -1 );
                    playingArc.setProgress( 0f, false );
                    playingArc.setForegroundResource( playIcon );
                    playingArc = null;

                }
                playingRecord = null;
            }

            @Override
            public void onStarted()
            {
                // The arc may have been rebound to another record by view recycling, so its icons
                // change only if its tag still matches.
                if ( playingArc != null &&  playingArc.getTag().equals( playingRecord ) )
                {
                    playingArc.setForegroundResource( pauseIcon );
                    playingArc.setStyle( 0 );
                }
                // A new polling thread starts on each start; it ends when the player stops playing
                // or when onStopProgress interrupts it.
                playThread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        while ( audioPlayer.isPlaying() )
                        {
                            // Read once: the main thread clears playingArc when playback stops.
                            ProgressArc arc = playingArc;
                            if ( arc != null )
                            {
                                // With spans [3000, 2000, 5000], 1000 into the second segment
                                // gives (3000 + 1000) / 10000 = 0.4.
                                arc.setProgress( ( basePosition + audioPlayer.getCurrentPosition() ) * 1.0f / totalDuration, false );
                            }
                            try
                            {
                                Thread.sleep( 50 );
                            } catch ( InterruptedException e )
                            {
                                e.printStackTrace();
                                // The interrupt from onStopProgress lands here, usually during the
                                // sleep, and ends the loop.
                                break;
                            }
                        }
                    }
                };
                playThread.start();
            }

            @Override
            public void onPaused()
            {
                if ( playingArc != null )
                {
                    // A pause only swaps the icon; the progress already drawn stays.
                    playingArc.setForegroundResource( playIcon );
                }
            }

            @Override
            public void onStopProgress()
            {
                if ( playThread != null )
                {
                    playThread.interrupt();
                }
            }
        };
        audioPlayer = AudioPlayer.getInstance();
    }

    private void  playRecord( ProgressArc holder)
    {
        // Stops whatever is playing first, so only one record plays at a time.
        this.stopPlayback();
        StudentRecordEntity item = (StudentRecordEntity)holder.getTag();
        // Records without URLs or span times are ignored and nothing starts.
        if ( item != null && item.audio_url != null && item.audio_span_times != null )
        {
            playingRecord = item;
            totalDuration = 0;
            List<Integer> spanTimes = item.audio_span_times;
            // playSegment reads durations at the same index as urls, so each URL needs a matching
            // span entry.
            for ( int i = 0 ; i < spanTimes.size() ; i++  )
            {
                totalDuration += spanTimes.get( i );
            }
            playSegment( holder, item.audio_url, spanTimes, 0 );

        }


    }

    /**
     * 停止播放
     */
    public void stopPlayback()
    {
        audioPlayer.stop();
    }

    /**
     * 暂停/继续播放
     */
    private void togglePlayback( ProgressArc holder )
    {
        if ( audioPlayer.isPlaying() )
        {
            audioPlayer.pause();
        }
        else
        {
            StudentRecordEntity item = (StudentRecordEntity)holder.getTag();
            // FINISHED here means a segment ended while paused and onComplete stored resumeIndex,
            // so playback continues with the next segment on the current arc.
            if ( audioPlayer.getState().equals( MediaPlayerController.PlayState.MEDIA_FINISHED ) )
            {
                playSegment( playingArc, item.audio_url, item.audio_span_times, resumeIndex );
            }
            else
            {
                audioPlayer.resume();
            }
        }
    }

    private void playSegment(ProgressArc holder, final List<String> urls, final List<Integer> durations, final int index  )
    {
        // The listener is set again for each segment so the arc and polling callbacks follow the
        // current playback.
        audioPlayer.setPlaybackListener( playerCallback );
        playingArc = holder;
        if ( playingArc.getTag().equals( playingRecord ) )
        {
            playingArc.setForegroundResource( pauseIcon );
        }
        // Recomputed for every segment, e.g. index 2 with spans [3000, 2000, 5000] gives 5000.
        basePosition = 0;
        if ( index > 0 )
        {
            for ( int i = 0; i < index ; i++ )
            {
                basePosition += durations.get( i );
            }
        }
        // Segments before the last chain to the next one on completion; the last one resets the
        // arc and clears playingRecord.
        if ( index < urls.size() - 1 )
        {
            audioPlayer.play( urls.get( index ), new MediaPlayerController.AudioPlayCallback()
            {
                @Override
                public void onComplete()
                {
                    // If the user paused or the fragment stopped, the chain halts and the next
                    // index is stored for togglePlayback to pick up.
                    if ( audioPlayer.getState().equals(  MediaPlayerController.PlayState.MEDIA_PAUSED ) || stopped )
                    {
                        resumeIndex = index + 1;
                    }
                    else
                    {
                        // Passes playingArc rather than holder, because bindItem may have moved
                        // the playing record to another row view meanwhile.
                        playSegment( playingArc, urls, durations, index + 1 );
                    }
                }
            }, durations.get( index ) );
        }
        else
        {
            audioPlayer.play( urls.get( index ), new MediaPlayerController.AudioPlayCallback()
            {
                @Override
                public void onComplete()
                {
                    if ( playingArc != null )
                    {
                        playingArc.setStyle( -1 );
                        playingArc.setForegroundResource( playIcon );
                        playingArc.setProgress(  0f, false  );
                    }
                    playingRecord = null;

                }
            }, durations.get( index ) );
        }

    }
    //endregion

    //region 接口回调
    @Override
    @SuppressWarnings("unchecked")
    public void onRequestResult(Request request, Response response) {
        if ( response.isSuccess() )
        {
            switch ( request.getType() )
            {
                case 150://PK记录
                    ArrayList<StudentRecordEntity > newRecords = (ArrayList<StudentRecordEntity>)response.getData();
                    if ( newRecords == null )
                    {
                        // No data means no further pages; the pull-down indicator is closed with
                        // success code 0.
                        listView.setCanLoadMore(false);
                        refreshLayout.refreshFinish( 0 );
                    }
                    else
                    {
                        // A page of 20 or more may have a successor, so load-more stays on; e.g.
                        // 13 records turn it off.
                        listView.setCanLoadMore( newRecords.size() >= 20 );

                        if ( pageIndex == 0 )
                        {
                            records.clear();
                            refreshLayout.refreshFinish( 0 );
                        }

                        records.addAll( newRecords );
                        recordAdapter.notifyDataSetChanged();
                    }

                    listView.finishLoading( 0 );

                    // Advances after every successful page result, including an empty one, so the
                    // next load-more asks for the following page.
                    pageIndex++;

                    break;
                case 159://获取PkId
                    this.hideLoading();
                    PkCourseIdEntity entity= (PkCourseIdEntity) response.getData();
                    // A course id of 0 means no lesson could be found, so only the toast is shown.
                    if ( entity.course_id == 0 )
                    {
                        showToast( "没有找到合适的关卡，暂时不能PK。叫上他一起练口语完成闯关吧！" );
                        break;
                    }
                    LessonEntity lesson = new LessonEntity();
                    lesson.lesson_id = entity.course_id;
                    lesson.star = 1;
                    // One's own view starts the lesson in mode 4; another user's view starts it in
                    // mode 3 with that user's id.
                    if ( userId == OwnApplicationLike.getUserId() )
                    {
                        pkLauncher.start( lesson,4 );
                    }
                    else
                    {
                        pkLauncher.startLesson( lesson, 3, userId );
                    }
                    break;
            }
        }
        else
        {
            switch ( request.getType() )

            {
                case 156:

                    this.showToast( response.getMessage() );
                    break;
                case 150:
                    this.showToast( response.getMessage());
                    // A failed page ends both indicators with code 1 so the pull and load-more
                    // spinners stop.
                    refreshLayout.refreshFinish( 1 );
                    listView.finishLoading( 1 );
                    break;
            }
        }
        // Runs for every result, so a loading shown by the versus button is always hidden.
        this.hideLoading();
    }

    @Override
    public void onRequestFailed(Request request, String message) {
        this.showToast(message);
        refreshLayout.refreshFinish( 1 );
        listView.finishLoading( 1 );
        this.hideLoading();
    }

    //endregion

    //region 下拉刷新回调
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resetting to 0 makes the result replace the list.
        pageIndex = 0;
        this.execute(RequestFactory.create(150, userId, pageIndex), this);
    }

    @Override
    public void onLoadMore(PullableListView pullableListView) {

        // Uses the pageIndex that the last successful result advanced.
        this.execute(RequestFactory.create(150, userId, pageIndex), this);
    }

    //endregion

    //region 列表适配器
    private class RecordAdapter extends BaseAdapter
    {

        @Override
        public Object getItem( int position )
        {
            return getRecord( position );
        }

        @Override
        public int getCount() {
            return records.size();
        }


        /**
         * Positions index records directly; the header is not counted here.
         */
        public StudentRecordEntity getRecord( int position  )
        {
            return records.get( position );
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        @Override
        public View getView( int position, View rootView, ViewGroup parent )
        {
            RecordViewHolder holder;
            // Row views are recycled; the holder is stored as the view's tag so the injection runs
            // once per view.
            if ( rootView == null  )
            {
                rootView = LayoutInflater.from( context ).inflate( R.layout.mclass_student_record_item, parent, false );
                holder = new RecordViewHolder();
                ViewUtils.inject(holder, rootView);
                rootView.setTag( holder );
            }
            else
            {
                holder = (RecordViewHolder)rootView.getTag();
            }
            bindItem( holder, records.get( position ) );
            return rootView;
        }

        private void bindItem( RecordViewHolder holder, StudentRecordEntity item )
        {
            holder.titleText.setText( item.name );
            // Trimmed so missing parts at the ends leave no stray spaces.
            holder.remarkText.setText((item.grade_name + item.volumn + " " + item.unit_name).trim() );
            holder.scoreText.setText( (item.total_score/100) + "分" );
            holder.timeText.setText( item.add_time_str );

            holder.playArc.setForegroundResource( playIcon );
            holder.playArc.setIntervalDP(0);
            holder.playArc.setLineWidthDP(2);
            holder.playArc.setOnClickListener( StudentPkRecordFragment.this );
            // onClick reads this tag to know which record the tapped arc belongs to.
            holder.playArc.setTag( item );
            // When the playing record is rebound, this row becomes playingArc and gets its style
            // and current progress back; the pause icon shows only while audio is playing.
            if ( item.equals( playingRecord ) )
            {
                playingArc = holder.playArc;
                holder.playArc.setStyle(0);
                playingArc.setProgress(( basePosition + audioPlayer.getCurrentPosition() ) * 1.0f / totalDuration, false);
                if ( audioPlayer.isPlaying() )
                {
                    holder.playArc.setForegroundResource( pauseIcon );
                }
            }
            else
            {
                // Other rows are reset because a recycled view may still show a previous record's
                // playing state.
                holder.playArc.setStyle( -1 );
                holder.playArc.setForegroundResource( playIcon );

            }
        }
    }
    //endregion

    private class RecordViewHolder {
        /**
         * Filled by ViewUtils.inject in getView from the row layout.
         */
        @ViewInject(R.id.ib_record_icon)
        private ProgressArc playArc;
        @ViewInject(R.id.tv_title)
        private TextView titleText;
        @ViewInject(R.id.tv_remark)
        private TextView remarkText;
        @ViewInject(R.id.tv_score)
        private TextView scoreText;
        @ViewInject(R.id.tv_time)
        private TextView timeText;
    }

}
