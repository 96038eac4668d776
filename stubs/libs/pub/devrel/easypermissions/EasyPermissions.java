// Stand-in for the EasyPermissions library (not served here): only the members this app calls.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: checks them, asks for them (first explaining why in a dialog when the
 * system says the user should be told), and turns the system's answer into calls of
 * {@link PermissionCallbacks} and of the {@link AfterPermissionGranted} methods of the receivers.
 */
public class EasyPermissions {

    /** Told which permissions of a request were granted and which were denied. */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private EasyPermissions() {
    }

    /** True when every one of perms is granted to the app. */
    public static boolean hasPermissions(Context context, String... perms) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for perms on behalf of the activity, whose onRequestPermissionsResult gets the answer.
     * If they are all granted already, the activity is answered at once as if the user had
     * granted them.
     */
    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        request(new ActivityHost(host), rationale, requestCode, perms);
    }

    /** As {@link #requestPermissions(Activity, String, int, String...)}, for a fragment. */
    public static void requestPermissions(Fragment host, String rationale, int requestCode, String... perms) {
        request(new FragmentHost(host), rationale, requestCode, perms);
    }

    /**
     * Hands the system's answer to each receiver that implements {@link PermissionCallbacks}: the
     * granted permissions to onPermissionsGranted, the denied ones to onPermissionsDenied. When
     * none was denied, the receiver's methods marked {@code @AfterPermissionGranted(requestCode)}
     * run too.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    /**
     * True when the user has refused one of perms for good ("don't ask again"), so only the app's
     * settings screen can grant it. Meant for permissions just reported denied.
     */
    public static boolean somePermissionPermanentlyDenied(Activity host, List<String> perms) {
        return somePermanentlyDenied(new ActivityHost(host), perms);
    }

    /** As {@link #somePermissionPermanentlyDenied(Activity, List)}, for a fragment. */
    public static boolean somePermissionPermanentlyDenied(Fragment host, List<String> perms) {
        return somePermanentlyDenied(new FragmentHost(host), perms);
    }

    private static boolean somePermanentlyDenied(Host host, List<String> perms) {
        for (String perm : perms) {
            if (!host.shouldShowRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    private static void request(final Host host, String rationale, final int requestCode, final String... perms) {
        if (hasPermissions(host.context(), perms)) {
            int[] results = new int[perms.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(requestCode, perms, results, host.receiver());
            return;
        }
        boolean explain = false;
        for (String perm : perms) {
            explain |= host.shouldShowRationale(perm);
        }
        if (!explain) {
            host.request(perms, requestCode);
            return;
        }
        new AlertDialog.Builder(host.context())
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        host.request(perms, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Object receiver = host.receiver();
                        if (receiver instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                })
                .show();
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        Class<?> clazz = receiver.getClass();
        while (clazz != null && !isFrameworkClass(clazz)) {
            for (Method method : clazz.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                if (annotation == null || annotation.value() != requestCode) {
                    continue;
                }
                if (method.getParameterTypes().length > 0) {
                    throw new RuntimeException("@AfterPermissionGranted method " + method.getName()
                            + " must take no parameters");
                }
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    private static boolean isFrameworkClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }

    /** An activity or fragment that asks for permissions and gets the answer. */
    private interface Host {
        Context context();

        Object receiver();

        boolean shouldShowRationale(String perm);

        void request(String[] perms, int requestCode);
    }

    private static final class ActivityHost implements Host {
        private final Activity mActivity;

        ActivityHost(Activity activity) {
            mActivity = activity;
        }

        @Override
        public Context context() {
            return mActivity;
        }

        @Override
        public Object receiver() {
            return mActivity;
        }

        @Override
        public boolean shouldShowRationale(String perm) {
            return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, perm);
        }

        @Override
        public void request(String[] perms, int requestCode) {
            ActivityCompat.requestPermissions(mActivity, perms, requestCode);
        }
    }

    private static final class FragmentHost implements Host {
        private final Fragment mFragment;

        FragmentHost(Fragment fragment) {
            mFragment = fragment;
        }

        @Override
        public Context context() {
            return mFragment.getActivity();
        }

        @Override
        public Object receiver() {
            return mFragment;
        }

        @Override
        public boolean shouldShowRationale(String perm) {
            return mFragment.shouldShowRequestPermissionRationale(perm);
        }

        @Override
        public void request(String[] perms, int requestCode) {
            mFragment.requestPermissions(perms, requestCode);
        }
    }
}
