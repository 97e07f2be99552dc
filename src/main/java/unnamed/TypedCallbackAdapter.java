/*
 * Passes a result on to the wrapped marker, which also serves as the RequestResultCallback,
 * casting the result by index.
 */
package unnamed;

public final class TypedCallbackAdapter implements SubscriptionMarker, RequestResultCallback
{
	public final byte index;
	public final SubscriptionMarker subscriptionMarker;
	public TypedCallbackAdapter(SubscriptionMarker subscriptionMarker, final byte index) {
		this.index = index;
		this.subscriptionMarker = subscriptionMarker;
	}
	@Override
	public final void onResult(final ErrorCode code, Object result) {
		final RequestResultCallback callback = this.subscriptionMarker;
		switch (index) {
			// Cases 0 and 2 and the default only cast: a wrong type throws ClassCastException,
			// while null passes through.
			case 0:
				final GroupMemberProxy member = (GroupMemberProxy)result;
				callback.onResult(code, member);
				return;
			case 1:
				// A CallReceiver is passed on with SUCCESS whatever the incoming code; anything
				// else, null included, becomes null with the incoming code.
				final RepositoryObject object = (RepositoryObject)result;
				if (object instanceof CallReceiver) {
					callback.onResult(ErrorCode.SUCCESS, (CallReceiver)object);
				} else {
					callback.onResult(code, null);
				}
				return;
			case 2:
				final ContactInfo contactInfo = (ContactInfo)(RepositoryObject)result;
				callback.onResult(code, contactInfo);
				return;
			default:
				final Contact contact = (Contact)(RepositoryObject)result;
				callback.onResult(code, contact);
				return;
		}
	}
}
