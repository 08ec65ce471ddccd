/*
 * Wraps an OriginModel and derives display values from its certificate type. One method picks a
 * string resource for the title, and the other tells whether the origin counts as a certificate.
 */
package com.belremex.ec.android.model.item;

import com.belremex.ec.android.R;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;

import java.io.Serializable;

public class OriginModelCustom implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Must not be null, because both methods read its certificate type without a check.
     */
    private OriginModel originModel;

    public OriginModelCustom(OriginModel originModel) {
        this.originModel = originModel;
    }

    /**
     * Type 0 picks the certificate title resource; every other value, 1 or 2 included, picks the
     * report title.
     */
    public String getOriginCertificateStr() {
        if (originModel.getCertificateType() == 0) {
            return ResourceUtils.getStringRes(R.string.achievements_origin_certificate_title);
        } else {
            return ResourceUtils.getStringRes(R.string.achievements_report_title);
        }
    }

    /**
     * Only type 2, or a missing type mapped to 2, gives false. For example 0 gives true and 1
     * gives true, even though getOriginCertificateStr labels type 1 with the report title.
     */
    public boolean isOriginCertificate() {
        // a missing certificate type counts as 2
        int certificateType = ParseUtils.intValueOrDefault(
                originModel.getCertificateType(), 2);
        return certificateType != 2;
    }
}
