/*
 * Base screen for listing stored messages: onCreate opens a MessageDao and binds the list, the
 * placeholder image and both item listeners, and every onStart asks the subclass for a fresh
 * adapter. An empty adapter swaps the list for the placeholder. A long press on a Message row asks
 * for confirmation before MessageDeleteClickListener gets the message. The class is abstract and
 * leaves onItemClick undefined, so each concrete subclass supplies the tap handling.
 */
package cn.briletia.tickets.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.briletia.tickets.R;
import cn.briletia.tickets.database.MessageDao;
import cn.briletia.tickets.model.json.Message;

	public abstract class MessageBase extends BaseFrameActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
		protected ImageView emptyView;
	    protected ListView listView;
	    protected BaseMessageAdapter adapter;
	    protected MessageDao messageStore;
	    
		@Override
		protected void onStart() {
		    super.onStart();
		    refreshList();
		}
	    
	    /**
	     * Needs the current layout to contain R.id.nomessage and R.id.list; onCreate calls it
	     * right after creating the DAO.
	     */
	    protected void initLayout() {
	    	emptyView = (ImageView) this.findViewById(R.id.nomessage);
	        listView = (ListView) this.findViewById(R.id.list);
	        listView.setOnItemClickListener(this);
	        listView.setOnItemLongClickListener(this);
	    }
	    
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		    messageStore = new MessageDao(this);
		    initLayout();
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
		
		/**
		 * Rebuilds the adapter on every call, so data changed while the screen was stopped shows
		 * when it returns.
		 */
		protected void refreshList() {
			adapter = createAdapter();
		    if (!adapter.isEmpty()) {
		    	listView.setVisibility(View.VISIBLE);
		    	emptyView.setVisibility(View.GONE);
		    	listView.setAdapter(adapter);
		    } else {
		    	listView.setVisibility(View.GONE);
		    	emptyView.setVisibility(View.VISIBLE);
		    }
		}
		
		@Override
		public boolean onItemLongClick(AdapterView parent, View view, int position,
				long id) {
			// Rows that are not Message return false, so the press is left unconsumed and no
			// dialog appears.
			Object clickItem = adapter.getItem(position);
			if (clickItem instanceof Message) {
				Message message = (Message)clickItem;
				MessageDeleteClickListener dialogClickListener = new MessageDeleteClickListener(this, message);
				new AlertDialog.Builder(this)
			        .setTitle("删除")
			        .setMessage("删除此条消息")
			        .setPositiveButton("删除", dialogClickListener)
			        .setNegativeButton("取消", null)
			        .show();
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * Must return a non-null adapter, since refreshList calls isEmpty on it at once.
		 */
		protected abstract BaseMessageAdapter createAdapter();
	}
