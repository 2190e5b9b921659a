package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the test class name templates.
 */
public class ClassNameRecommender extends FactErrorsRecommender {

    public ClassNameRecommender() {
        super(CommonsFacts.SPECIFIED_CLASS_NAME_TEMPLATE,
                CommonsFacts.SPECIFIED_DIFFBLUE_CLASS_NAME_TEMPLATE);
    }
}
