/*
 * Binds score rows for ScoreActivity. For each position it inflates custom_score_view when no
 * recycled row is passed in, then sets the title and a localised vote label followed by the vote
 * count. The three lists are ScoreActivity's parallel lists, held by reference. The row count
 * comes from the title list given to ArrayAdapter, so voteArray must be at least as long.
 */
package syderex.android.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sellebex.Constant;

import java.util.ArrayList;

import nl.syderex.android.R;

public class ScoreAdapter extends ArrayAdapter<String>
{
	private final Context context;
	ArrayList<String> titleArray=new ArrayList<String>();
	ArrayList<String> voteArray=new ArrayList<String>();
	ArrayList<String> noArray=new ArrayList<String>();

	public ScoreAdapter(Context context,ArrayList<String> noArrayShop,ArrayList<String> titleArrayShop, ArrayList<String> voteArrayShop) 
	{
		super(context, R.layout.custom_score_view, titleArrayShop);
		this.context = context;
		this.noArray=noArrayShop;
		this.titleArray = titleArrayShop;
		this.voteArray=voteArrayShop;
	}

	@Override
	@SuppressLint("CutPasteId")
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		System.out.println("size Adapter "+noArray.size()+" "+titleArray.size()+" "+voteArray.size());
		View v = convertView;
		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.custom_score_view, parent, false);
		}
		TextView textTitle = (TextView) v.findViewById(R.id.titleText);
		TextView textVote = (TextView) v.findViewById(R.id.viewText);
		// Whichever tab Constant.flag marks, the row shows the title and the number_vote string
		// followed by " : " and the votes; for example, 12 votes display as that label, then " :
		// 12".
		if(Constant.flag)
		{
			textTitle.setText(titleArray.get(position));
			textVote.setText(context.getResources().getString(R.string.number_vote)+" : "+voteArray.get(position));
		}
		if(!Constant.flag)
		{
			textTitle.setText(titleArray.get(position));
			textVote.setText(context.getResources().getString(R.string.number_vote)+" : "+voteArray.get(position));
			
		}
		
		return v;
	}

	
}
