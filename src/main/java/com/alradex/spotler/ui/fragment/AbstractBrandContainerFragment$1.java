package com.alradex.spotler.ui.fragment;

import android.view.View;

/**
 * Click listener that forwards to the fragment's retry. It keeps a strong reference to the
 * fragment.
 */
class AbstractBrandContainerFragment$1 implements View.OnClickListener {
    final AbstractBrandContainerFragment fragment;
    
    AbstractBrandContainerFragment$1(AbstractBrandContainerFragment abstractbrandcontainerfragment) {
    	fragment = abstractbrandcontainerfragment;
    }

    @Override
    public void onClick(View v) {
        fragment.retryToLoadData();
    }
}
