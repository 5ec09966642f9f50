/*
 * Wraps DomainRefresher.refresh in a Runnable so it can be handed to a thread or executor.
 */
package com.fentenix.network;

final class DomainRefreshTask implements Runnable{
	@Override
	public final void run() {
        DomainRefresher.refresh();
    }
}
