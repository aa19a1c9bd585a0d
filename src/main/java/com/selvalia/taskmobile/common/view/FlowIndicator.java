/*
 * Contract for an indicator that follows a ViewFlow: it is attached to the flow and receives both
 * its view-switch callbacks and its scroll offsets.
 */
package com.selvalia.taskmobile.common.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener
{
    public void setViewFlow( ViewFlow view );
    public void onScrolled( int h, int v, int oldh, int oldv );

}
