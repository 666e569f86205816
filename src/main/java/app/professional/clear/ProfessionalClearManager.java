/*
 * Reference-counted shared wrapper over the SDK professional-clean interface. Each getInstance
 * call raises the count and must be paired with one release; when the count reaches zero the SDK
 * object is destroyed and the next getInstance builds a new one. scanApp keeps the latest scan
 * result, which getCategories returns, and the clear methods pass straight through to the SDK.
 */
package app.professional.clear;

import android.content.Context;

import com.qihoo.cleandroid.sdk.i.professionalclear.IProfessionalClear;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalApp;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalCategory;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalInfo;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ProfessionalClearManager {

    /**
     * Number of getInstance calls not yet matched by release.
     */
    private AtomicInteger refCount;

    /**
     * Instance variable
     */
    private static ProfessionalClearManager instance;

    /**
     * Professional clean api
     */
    private final IProfessionalClear clearImpl;

    private List<ProfessionalCategory> categories;

    private ProfessionalClearManager(IProfessionalClear clearImpl) {
        this.clearImpl = clearImpl;

        refCount = new AtomicInteger(0);
    }

    /**
     * Locks the class, the same lock release takes, so creation, counting and destruction cannot
     * interleave.
     */
    public synchronized static ProfessionalClearManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfessionalClearManager(ClearSDKUtils.getProfessionalClearImpl(context));
        }

        instance.refCount.incrementAndGet();

        return instance;
    }

    public List<ProfessionalApp> getAppList() {
        return clearImpl.getAppList();
    }

    public List<ProfessionalCategory> getCategories() {
        // Before any scan a new empty list is returned each call, never null.
        return categories != null ? categories : new ArrayList<ProfessionalCategory>();
    }

    public void clearInfos(List<ProfessionalInfo> infos) {
        clearImpl.clearByProfessionalInfo(infos);
    }

    public void scanApp(ProfessionalApp app) {
        categories = clearImpl.scanApp(app);
    }

    public void clearCategories(List<ProfessionalCategory> categories) {
        clearImpl.clearByCategory(categories);
    }

    public void release() {
        synchronized (ProfessionalClearManager.class) {
            // Only the last release destroys the SDK object and clears the shared reference.
            if (refCount.decrementAndGet() == 0) {
                clearImpl.destroy();
                instance = null;
            }
        }
    }
}
