/*
 * Subclasses ProfessionalApp and adds no members, so it behaves exactly like its parent.
 */
package com.talrobex.clean.lite.work.professional;

import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalApp;

public class ProfessionalAppEx extends ProfessionalApp {
}
