package com.belremex.ec.android.model.restful;

import java.io.Serializable;
import java.util.List;

/**
 * Body of a business error response (HTTP 422): {"errors": [{"code": "...", "message": "..."}]}.
 * The first error's message is the one shown.
 */
public class BizErrorModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BizErrorItemModel> errors;

    public List<BizErrorItemModel> getErrors() {
        return errors;
    }

    public void setErrors(List<BizErrorItemModel> errors) {
        this.errors = errors;
    }
}
