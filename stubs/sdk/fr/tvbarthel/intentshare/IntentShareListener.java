// Stand-in for the IntentShare library: told how a share ended. The stand-in calls onCanceled
// when no app can take the text; it never calls onCompleted, since it cannot learn which app
// the user picked in the system chooser.
package fr.tvbarthel.intentshare;

public interface IntentShareListener {

    void onCompleted(String appName);

    void onCanceled();
}
