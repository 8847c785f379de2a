package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.LinkedList;

/**
 * Shared stack. Newest popups are added at the front, so index 0 is the top and last() is the
 * bottom.
 */
public class PopupStack
{
	public static PopupStack instance;
	public Group stage;
	public LinkedList<Popup> stack = new LinkedList<>();
	/** The same list as stack (never reassigned), under the name other callers read. */
	public final LinkedList<Popup> popups = stack;
	
	public static PopupStack attach(Group group)
	{
		if (instance == null)
			instance = new PopupStack();
		
		// Attaching to a different group removes every popup already stacked.
		boolean reset = instance.stage != group;
		if (reset) instance.clearAll();
		
		instance.stage = group;
		return instance;
	}
	
	public static PopupStack getInstance()
	{
		if (instance == null)
			instance = new PopupStack();
		
		return instance;
	}
	
	public boolean isEmpty()
	{
		return stack.isEmpty();
	}
	
	public void clearAll()
	{
		while (stack.peekFirst() != null)
		{
			Popup w = stack.pop();
			w.remove();
		}
	}
	
	public boolean closeTop()
	{
		if (stack.peekFirst() == null)
			return false;
		
		Popup w = stack.peekFirst();
		// If the popup refuses to close it stays, but the call still returns true.
		if (!w.canClose())
		{
			return true;
		}
		
		if (stack.peekFirst() != null)
			stack.removeFirst();
		if (stack.peekFirst() != null && !(stack.peekFirst()).active)
		{
			stack.getFirst().animateIn();
		}
		
		return true;
	}
	
	public int size()
	{
		return stack.size();
	}
	
	public void push(Popup window, boolean instant)
	{
		// Does nothing until attach has set a group.
		if (stage == null)
			return;
		
		for (Popup screen : stack)
		{
			// Setting active before hideInstant still leaves every covered popup inactive.
			// closeTop therefore animates the next one back in.
			screen.active = true;
			screen.hideInstant();
		}
		
		stack.addFirst(window);
		stage.addActor(window);
		window.open(instant);
	}
	
	public boolean close(Popup window)
	{
		// The popup leaves the list only after dismiss agrees.
		if (!window.dismiss())
			return false;
		boolean removed = stack.remove(window);
		if (stack.peekFirst() != null && !stack.getFirst().active)
			stack.getFirst().animateIn();
		return removed;
	}
	
	public Popup get(int index)
	{
		return stack.get(index);
	}
	
	/** The same as getInstance (GamePlayScreen calls it by this name). */
	public static PopupStack instance()
	{
		return getInstance();
	}
	
	/** The same as closeTop: the back key closes the top popup; false when none is open. */
	public boolean handleBack()
	{
		return closeTop();
	}
	
	
	/** The popup at the bottom of the stack, the one that dims the screen (as last()). */
	public Popup top()
	{
		return last();
	}
	
	public Popup last()
	{
		return stack.getLast();
	}
}
