/*
 * Supplies a FragmentPagerAdapter with a fixed array of pages chosen at construction: room type 0
 * gets five pages starting with the seat-occupancy fragment, and any other type gets four,
 * dropping that fragment and shifting the rest down by one.
 */
package kr.co.quasalio.studycafemanager.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FragmentAdapter extends FragmentPagerAdapter {

	private Fragment[] mFragments;
	int roomType = 0;

	public FragmentAdapter(FragmentManager fm, int _roomType, SeatOccupyFragment frm1, ManualRegistrationFragment frm2, TicketStateFragment frm3, SalesCheckFragment frm4, LockerFragment frm5) {
		super(fm);
		roomType = _roomType;
		// Example: with _roomType 1, frm2 lands at index 0 and frm5 at index 3, so callers must
		// map page indexes by room type.
		if(_roomType==0) {
			mFragments = new Fragment[5];
			mFragments[0] = frm1;
			mFragments[1] = frm2;
			mFragments[2] = frm3;
			mFragments[3] = frm4;
			mFragments[4] = frm5;
		}else{
			mFragments = new Fragment[4];
			mFragments[0] = frm2;
			mFragments[1] = frm3;
			mFragments[2] = frm4;
			mFragments[3] = frm5;
		}
	}

	@Override
	public Fragment getItem(int index) {
		if(roomType == 0) {
			if (index == 0)
				return mFragments[0];
			else if (index == 1)
				return mFragments[1];
			else if (index == 2)
				return mFragments[2];
			else if (index == 3)
				return mFragments[3];
			else if (index == 4)
				return mFragments[4];
		}else{
			if (index == 0)
				return mFragments[0];
			else if (index == 1)
				return mFragments[1];
			else if (index == 2)
				return mFragments[2];
			else if (index == 3)
				return mFragments[3];
		}
		// Reached for indexes outside the array, such as 4 when roomType is not 0; getFragment
		// throws ArrayIndexOutOfBoundsException for the same index instead.
		return null;
	}

	@Override
	public int getCount() {
		return mFragments.length;
	}

	public Fragment getFragment(int index) {
		return mFragments[index];
	}
}
