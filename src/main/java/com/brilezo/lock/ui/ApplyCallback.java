/*
 * Handles the end of a data load by switching the water-scape widget to the scape named by
 * widgetName and saving its state on success. It then copies the scape's render order to every
 * child of the owner's clock element and its skin id to the clock child with id 9002. Last, it
 * shows or clears a message on the owner's state text.
 */
package com.brilezo.lock.ui;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.element.WaterScapeElement;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.R;

final class ApplyCallback implements DataLoadCallback
{
	final CustomScene owner;
	final LockElement widget;
	final String widgetName;

	ApplyCallback(CustomScene scene, LockElement el, String resPkg)
	{
		owner = scene;
		widget = el;
		widgetName = resPkg;
	}

	@Override
	public final void onDataLoaded(ActionRequest request)
	{
		try
		{
			WaterScapeElement sceneEl = (WaterScapeElement) widget;
			boolean result = sceneEl.switchScape(widgetName);
			if(result){
				sceneEl.saveSceneState();
			}
			int order = sceneEl.getRenderOrder();

			int state = sceneEl.getLockSkinId();
			if (owner.clockElement != null && owner.clockElement.getElements() != null
					&& owner.clockElement.getElements().size() != 0)
			{
				for (LockElement element : owner.clockElement.getElements())
				{
					element.setRenderOrder(order);
				}
			}

			LockElement decorEl = owner.clockElement != null ? owner.clockElement.findElement(9002) : null;
			if (decorEl != null)
			{
				decorEl.onSetState(state);
			}

			if (owner.stateTime != null)
			{
				String suffix;
				// Failure shows the localized could-not-switch message; success passes a null
				// string to clear any earlier message.
				if (!result)
				{
					suffix = LockUtils.getResourceString(AppContext.AppContext,
							R.string.could_not_switch);
					owner.stateTime.showText(suffix);
				} else
				{
					owner.stateTime.setText((String) null);
				}
			}
		} catch (Exception ex)
		{
		}
	}
}
