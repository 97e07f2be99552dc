/*
 * A RelativeLayout built from XML attributes that carries a ProtocolHelper reference, which other
 * code sets and reads.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public final class ContainerRelativeLayout extends RelativeLayout {
	public ProtocolHelper helper;

	public ContainerRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
