// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.professionalclear;

import java.util.List;

public interface IProfessionalClear {
    /** The known messenger apps that are installed. */
    List<ProfessionalApp> getAppList();

    /** Runs on the calling thread; the categories found for the app, empty ones left out. */
    List<ProfessionalCategory> scanApp(ProfessionalApp app);

    /** Deletes every file of the categories. */
    void clearByCategory(List<ProfessionalCategory> categories);

    void clearByProfessionalInfo(List<ProfessionalInfo> infos);

    void destroy();
}
