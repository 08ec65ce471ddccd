/*
 * Turns numbered event messages on the main looper into Player listener calls, error notifications
 * and statistics reports, and drives the one-second buffer-progress poll. what selects a group.
 * msg.arg1, read into arg0, selects the event. msg.arg2, read into arg1, carries a detail such as
 * an error subtype or a time.
 */
package com.aliyun.vodplayer.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.HashMap;
import java.util.Map;

class PlayerEventHandler extends Handler {


    final Player player;

    PlayerEventHandler(Player p, Looper looper) {
        super(looper);
        this.player = p;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        int arg0 = msg.arg1;
        int arg1 = msg.arg2;
        VcPlayerLog.v(Player.tag, player + " receive message : what = " + what 
                                + " , arg0 = " + arg0 + " , arg1 = " + arg1);
        switch (what) {

            // Group 0 handles only arg0 5: subtype 1 gives error 401, 2 gives 504, and anything
            // else gives 505.
            case 0: {
				if (arg0 == 5) {
					int errorcode = 505;
					if (arg1 == 1) {
						errorcode = 401;
					} else if (arg1 == 2) {
						errorcode = 504;
					} else {
						errorcode = 505;
					}

					player.notifyError(errorcode, arg0);
				}
				break;
            }
            // Events 20, 21 and 22 become onInfo 101, 102 and 105, the last carrying arg1. Events
            // 23 and 8 are errors; 8 gives 510 for subtype 2 and 401 otherwise.
            case 1: {
				if (arg0 == 20 && player.infoListener != null) {
					player.infoListener.onInfo(101, 0);
				}
				if (arg0 == 21 && player.infoListener != null) {
					player.infoListener.onInfo(102, 0);
				}
				if (arg0 == 22 && player.infoListener != null) {
					player.infoListener.onInfo(105, arg1);
				}
				if (arg0 == 23) {
					player.notifyError(511, arg0);
				}
				if (arg0 == 8) {
					int infoCode = arg1 == 2 ? 510 : 401;
					player.notifyError(infoCode, arg0);
				}
				break;
            }
            case 2: {
				// Completion queues a stop on the media thread, which runs asynchronously to the
				// listener call that follows.
				if (msg.arg1 == 18 && msg.arg2 == 1) {
					player.stop();
					if (player.completionListener != null)
                        player.completionListener.onCompletion();

				} else if (arg0 == 17) {

					if (player.seekCompleteListener != null)
                        player.seekCompleteListener.onSeekComplete();

				} else if (arg0 == 16) {

					if (player.stateCallback != null)
                        player.stateCallback.onEvent();

				}

                break;
            }
            case 3: {
				if (arg0 == 3) {
					if (player.preparedListener != null)
						player.preparedListener.onPrepared();
				} else if (arg0 == 5) {
					player.notifyError(-1002, arg0);
				} else if (arg0 == 2) {
					// Error subtype mapping: for example, subtype 7 gives 506, and 2, 3 or 9 give
					// 504. Unknown subtypes fall back to 505.
					int infoCode = 0;
					switch (arg1) {
						case 6:
							infoCode = 502;
							break;
						case 8:
							infoCode = 505;
							break;
						case 7:
							infoCode = 506;
							break;
						case 3:
						case 2:
						case 9:
							infoCode = 504;
							break;
						default:
							infoCode = 505;
							break;
					}
					player.notifyError(infoCode, arg0);
				}

				break;
            }
			case 6: {
				if (player.videoSizeChangedListener != null)
                    player.videoSizeChangedListener.onVideoSizeChanged(arg0, arg1);
				
				break;
			}
			case 7: {
				// arg2 supplies the video time, and msg.obj as text becomes costTime for types 5,
				// 3 and 8, or seekTime for type 2.
				int videoTime = arg1;
				Map<String,String> map  = new HashMap<String,String>();
				map.put("videoTime",videoTime+"");
				map.put("infoType",arg0+"");
				String value = msg.obj+"";
				if (arg0 == 5 || arg0 == 3 || arg0 == 8) {
					map.put("costTime",value);
				} else if (arg0 == 2) {
					map.put("seekTime",value);
				}
				player.reportStatistics(map);
				break;
			}
			case 8: {
				if (player.infoListener != null) {
					player.infoListener.onInfo(3, 0);
				}
				break;
			}
			case 9: {
				player.notifyError(509, arg0);
				break;
			}
			
		
		default:{
					break;
			}
		// Placed after default but still reached, because switch labels match by value. Example:
		// buffer position 30,000 with duration 120,000 gives 25. A zero duration makes the float
		// result infinite or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
		case 100:{// 更新buffer进度
			int duration = player.getDuration();
			int bufferPos = player.getBufferPosition();
			
			int percent = (int) (bufferPos * 100.0f / duration);
			
			VcPlayerLog.d(Player.tag, percent + "%");
			
			if (player.bufferingUpdateListener != null) {
                player.bufferingUpdateListener.onBufferingUpdate(percent);
            }
			
			// reschedule
            player.scheduleProgressUpdate();
			
			break;
		}	
		}
    }
}
